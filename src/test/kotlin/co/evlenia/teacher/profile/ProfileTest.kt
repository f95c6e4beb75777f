/*
 * Checks a signed-in user's profile tab: the name, school and completion it shows, the analytics
 * parameters its help, terms and privacy buttons log, switching to another school, and logout. A
 * shadow replaces FirebaseAnalytics.logEvent and collects parameter names into a shared list. Each
 * test opens the tab in @Before, and pref builds a new PreferencesHelper on every read, so it sees
 * what the actions stored.
 */
package co.evlenia.teacher.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.auth.login.LoginActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.*
import co.evlenia.teacher.main.profile.basicinformation.ImagePreviewActivity
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProfileTest.Analytics::class])
class ProfileTest {

    /** Keeps the parameter names of the events the app logs. */
    @Implements(FirebaseAnalytics::class)
    class Analytics {
        @Implementation
        fun logEvent(name: String, params: Bundle?) {
            // Keeps only the parameter keys, not their values or the event name. Null params add
            // nothing.
            logged += params?.keySet().orEmpty()
        }

        companion object {
            /**
             * Static and never cleared, so it collects keys across tests. This is why the check
             * uses containsAll.
             */
            val logged = mutableListOf<String>()
        }
    }

    private lateinit var main: MainActivity
    private val pref get() = PreferencesHelper(main)

    @Before
    fun openTheProfileTab() {
        main = openProfile("rina.kartika@evlenia.example", "Rina1234", "sch-1")
    }

    @After
    fun stopDependencyInjection() = stopKoin()

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun profileShowsTheUserSchoolAndCompletion() {
        assertEquals("Rina Kartika", text(R.id.tvName))
        assertEquals("SD Evlenia Nusantara", text(R.id.tvSelectedSchoolName))
        assertEquals("Menteng, Jakarta", text(R.id.tvSelectedSchoolAddress))
        // The text is the profile_progress string followed by ": 100%".
        assertEquals(main.getString(R.string.profile_progress) + ": 100%", text(R.id.tvProfilePercentage))
        main.findViewById<View>(R.id.imgProfile).performClick()
        val preview = shadowOf(main).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, preview.component?.className)
        assertTrue(preview.getStringExtra("image")!!.endsWith("/files/avatars/rina-kartika.png"))
        // Each of the three buttons must log its own parameter key.
        listOf(R.id.btnHelp, R.id.btnTC, R.id.btnPP).forEach { main.findViewById<View>(it).performClick() }
        assertTrue(Analytics.logged.containsAll(listOf("profile_help", "profile_SK", "profile_PP")))
    }

    @Test
    fun switchingSchoolRegistersAgainAndSavesTheNewSchool() {
        main.findViewById<View>(R.id.layoutCustomSpinner).performClick()
        // The dialog is captured before the row is picked, so it can be checked as closed
        // afterward.
        val dialog = ShadowDialog.getLatestDialog()
        rowShowing(dialogView(), "SMP Evlenia Harapan").findViewById<View>(R.id.rbSwitchSchool).performClick()
        // Waits until firebaseTokens is saved, and only then checks the school, homeroom flag,
        // period and name.
        Backend.awaitUntil { pref.firebaseTokens != null }
        assertEquals("sch-2", pref.selectedSchool?.id)
        assertFalse(pref.isHomeroomTeacher)
        assertEquals("per-2", pref.getCurrentPeriod()?.id)
        assertEquals("SMP Evlenia Harapan", text(R.id.tvSelectedSchoolName))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun logoutUnregistersTheTokenClearsAndOpensLogin() {
        main.findViewById<View>(R.id.layoutLogout).performClick()
        val login = nextStarted(main)
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // Masking with both flags checks that each of them is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP,
                login.flags and (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        // The token is cleared to an empty string, not null.
        assertEquals("", pref.token)
        assertFalse(pref.isUserLogin)
        assertTrue(main.isFinishing)
    }
}
