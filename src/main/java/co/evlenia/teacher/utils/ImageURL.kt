/*
 * Holds fixed image addresses as compile-time constants for use elsewhere in the app.
 */
package co.evlenia.teacher.utils

object ImageURL {
    const val LETTER = "https://i.pinimg.com/564x/f4/69/9e/f4699e5a8cbeb89c28cfc32039a11eae.jpg"
    const val BEAN = "https://i.pinimg.com/564x/03/b6/fe/03b6fe528accfd011629f5271e90e9ac.jpg"
    const val SHINCHAN = "https://avatars.example/profile-512"
}
