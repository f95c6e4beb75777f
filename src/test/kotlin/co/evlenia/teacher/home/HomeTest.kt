/*
 * Opens main after Backend.signIn has picked a school, and checks the home tab. The profile
 * percentage and a bar whose width is that share of its container are shown with the school name.
 * Once the avatar loads, four tiles start their screens, and three others toast "Soon". Closing
 * home before the profile answer arrives must not crash.
 */
package co.evlenia.teacher.home

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.main.assessment.AttitudeAssessmentActivity
import co.evlenia.teacher.main.attendance.AttendanceActivity
import co.evlenia.teacher.main.lesson.LessonActivity
import co.evlenia.teacher.main.*
import co.evlenia.teacher.main.score.ScoreListActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @After
    fun stopDependencyInjection() = stopKoin()

    @Test
    fun homeShowsTheSchoolAndTheProfileCompletion() {
        Backend.signIn("budi.santoso@evlenia.example", "Budi1234", "sch-2")
        val main = openMain()
        val percentage = main.findViewById<TextView>(R.id.tvProfilePercentageHome)
        // 50 is this account's completion. The bar then takes that share of its container, here
        // half.
        Backend.awaitUntil { percentage.text.toString() == "50%" }
        assertTrue(percentage.isShown)
        assertEquals("SMP Evlenia Harapan", main.findViewById<TextView>(R.id.tvSekolah).text.toString())
        val bar = main.findViewById<View>(R.id.progressView)
        Backend.awaitUntil { bar.width > 0 }
        // Integer division: an odd container width rounds down.
        assertEquals(main.findViewById<View>(R.id.layoutProgress).width / 2, bar.width)
    }

    @Test
    fun avatarShowsAndTilesOpenTheirScreensOrSaySoon() {
        Backend.signIn("rina.kartika@evlenia.example", "Rina1234", "sch-1")
        val main = openMain()
        // Waits for the avatar to load as a bitmap before tapping tiles.
        Backend.awaitUntil { main.findViewById<ImageView>(R.id.imgAvatar).drawable is BitmapDrawable }
        mapOf(R.id.layoutAttendance to AttendanceActivity::class.java, R.id.layoutAssessment to AttitudeAssessmentActivity::class.java,
                R.id.layoutLearning to LessonActivity::class.java, R.id.layoutScore to ScoreListActivity::class.java).forEach { (tile, screen) ->
            main.findViewById<View>(tile).performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component?.className)
        }
        listOf(R.id.layoutClassReport, R.id.layoutStudentList, R.id.layoutCounselling).forEach { tile ->
            ShadowToast.reset()
            main.findViewById<View>(tile).performClick()
            assertEquals("Soon", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun aProfileAnswerArrivingAfterHomeClosedIsDropped() = Backend.crashFree {
        Backend.signIn("budi.santoso@evlenia.example", "Budi1234", "sch-2")
        freshProcess()
        // The activity is created and destroyed inside whileAnswersWait, so, as the test name
        // says, the profile answer arrives after home is gone.
        Backend.whileAnswersWait { Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy() }
        // Half a second of real time lets the late answer come in. Idling the main looper then
        // runs any callback it posted, inside crashFree.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
