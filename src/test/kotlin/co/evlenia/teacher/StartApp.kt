package co.evlenia.teacher

import android.app.Activity
import co.evlenia.teacher.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (not one of the tests): the replacement server, then TeacherApp and the launcher,
 * MainActivity, under Robolectric; prints the screen that the app reached and its visible text.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        Backend.use()
        println("Replacement server: ${Backend.server.baseUrl}")
        var screen: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(screen).nextStartedActivity?.let {
            @Suppress("UNCHECKED_CAST")
            val next = Class.forName(it.component!!.className) as Class<Activity>
            screen = Robolectric.buildActivity(next, it).setup().get()
        }
        println("Screen: ${screen.javaClass.name}")
        Backend.texts(screen.window.decorView).forEach { println("  $it") }
        stopKoin()
    }
}
