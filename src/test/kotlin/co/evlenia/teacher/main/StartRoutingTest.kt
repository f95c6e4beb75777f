/*
 * Checks where MainActivity sends a user, based on what the preferences hold after Backend.signIn.
 * A signed-in user with a school stays on the screen and can move between the bottom tabs. A user
 * with no saved school is sent to SelectSchoolActivity. A user marked logged out, or with a
 * different stored version, is sent to LoginActivity with the token cleared. Each test signs in
 * first and then opens the screen through openMain, and Koin is stopped after every test.
 */
package co.evlenia.teacher.main

import android.content.Context
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.auth.login.LoginActivity
import co.evlenia.teacher.auth.selectschool.SelectSchoolActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.home.HomeFragment
import co.evlenia.teacher.main.inbox.v2.InboxV2Fragment
import co.evlenia.teacher.main.profile.ProfileFragment
import co.evlenia.teacher.main.schedule.ScheduleFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** MainActivity routes by the saved state (a fresh install is in AppStartTest). */
@RunWith(RobolectricTestRunner::class)
class StartRoutingTest {

    /**
     * The Koin context is global and outlives Robolectric's per-test application, so it is stopped
     * here and the next test's application starts with no context.
     */
    @After
    fun stopDependencyInjection() = stopKoin()

    /**
     * Returns the PreferencesHelper that Backend.signIn wrote to, which
     * signedOutUserOrChangedVersionIsLoggedOut changes before the screen opens.
     */
    private fun signIn() = Backend.signIn("rina.kartika@evlenia.example", "Rina1234", "sch-1")

    @Test
    fun userWithSchoolGetsTheFourTabs() {
        signIn()
        val main = openMain()
        // With a school saved, MainActivity starts no other activity.
        assertNull(shadowOf(main).nextStartedActivity)
        val nav = main.findViewById<BottomNavigationView>(R.id.nav)
        // Visits Inbox, Schedule and Profile, and ends on Home. For each tab it polls with
        // Backend.awaitUntil until R.id.content holds that tab's fragment class, instead of
        // asserting at once.
        mapOf(R.id.navInbox to InboxV2Fragment::class.java, R.id.navSchedule to ScheduleFragment::class.java,
                R.id.navProfile to ProfileFragment::class.java, R.id.navHome to HomeFragment::class.java).forEach { (tab, fragment) ->
            nav.selectedItemId = tab
            Backend.awaitUntil { fragment.isInstance(main.supportFragmentManager.findFragmentById(R.id.content)) }
        }
        assertEquals(4, nav.menu.size())
    }

    @Test
    fun userWithoutSchoolChoosesOne() {
        signIn()
        // Only the selected school is removed, so the sign-in stays valid and the missing school
        // alone decides the route. commit() writes synchronously, so the value is gone before
        // MainActivity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesHelper.PREF_NAME, Context.MODE_PRIVATE).edit()
                .remove(PreferencesHelper.PREF_SELECTED_SCHOOL).commit()
        val main = openMain(resume = false)
        assertEquals(SelectSchoolActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun signedOutUserOrChangedVersionIsLoggedOut() {
        // Runs two states in one test, each after a fresh sign-in: the login flag set to false, or
        // the stored version set to "0.9.0".
        listOf<(PreferencesHelper) -> Unit>({ it.setUserIsLogin(false) }, { it.setCurrentVersion("0.9.0") }).forEach { state ->
            val pref = signIn().also(state)
            val main = openMain(resume = false)
            assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
            // The token is cleared to an empty string, not null, and isFirstInstall stays false.
            assertEquals("", pref.token)
            assertFalse(pref.isFirstInstall())
        }
    }
}
