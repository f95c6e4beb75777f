package co.evlenia.teacher

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
        visibleText(screen.window.decorView).forEach { println("  $it") }
        stopKoin()
        Backend.server.stop()
    }

    private fun visibleText(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
