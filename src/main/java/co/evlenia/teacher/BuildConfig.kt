package co.evlenia.teacher

/** What the Android build would generate; MainActivity reads BUILD_TYPE. */
object BuildConfig {
    const val BUILD_TYPE = "debug"
}
