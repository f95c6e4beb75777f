/*
 * Walks the five-page onboarding screen, which has one ViewPager of images and one of text that
 * move together. The pages are changed both with the next button and with a touch on the text
 * pager. On the last page the next button is hidden and the auth layout shows, and its register
 * and login controls start RegisterActivity and LoginActivity.
 */
package co.evlenia.teacher.onboarding

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.auth.login.LoginActivity
import co.evlenia.teacher.auth.register.RegisterActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnBoardingTest {

    @After
    fun stopDependencyInjection() = stopKoin()

    @Test
    fun fivePagesByNextAndSwipeThenRegisterOrLogin() {
        Backend.use()
        val screen = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        val images = screen.findViewById<ViewPager>(R.id.vpOnBoardingImage)
        val texts = screen.findViewById<ViewPager>(R.id.vpOnBoardingText)
        val next = screen.findViewById<View>(R.id.fabOnBoarding)
        assertEquals(5, texts.adapter!!.count)
        assertTrue(Backend.texts(texts).contains(screen.getString(R.string.welcome_to_evlenia)))

        next.performClick()
        assertEquals(1, texts.currentItem)
        // The ACTION_DOWN marks the text pager as touched before its page is set, as a swipe
        // would. The image pager must then follow it to page 2.
        texts.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        texts.currentItem = 2
        assertEquals(2, images.currentItem)

        // From page 2, two presses reach page 4, the last one. idleFor lets the main looper's
        // queued work run for a second before the checks.
        next.performClick()
        next.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(4, images.currentItem)
        assertFalse(next.isShown)
        assertTrue(screen.findViewById<View>(R.id.layoutAuth).isShown)

        // Both controls are on the same screen. Each start is read right after its click, because
        // nextStartedActivity removes the intent it returns.
        screen.findViewById<View>(R.id.btnOnBoardingRegister).performClick()
        assertEquals(RegisterActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        screen.findViewById<View>(R.id.tvOnBoardingLogin).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
