/*
 * Covers the school chooser shown after login. loggedIn rebuilds login's result through the API:
 * the token and schools are saved, first install is cleared, and then the activity is built. An
 * account with several schools picks by tapping a row. One with a single school moves on alone.
 * Either way MainActivity starts and the school, user, class, period, version and messaging token
 * are saved. deviceToken writes the messaging token the chooser reads, an empty one makes it stop
 * with the general error, and stop resets it to null after every test.
 */
package co.evlenia.teacher.auth

import android.content.Context
import android.view.View
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.auth.selectschool.SelectSchoolActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.*
import co.evlenia.teacher.model.LoginBody
import com.google.firebase.iid.FirebaseInstanceId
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
class SelectSchoolTest {

    private lateinit var pref: PreferencesHelper

    @After
    fun stop() {
        // Resets the messaging token so an empty one set by a test does not carry into the next.
        deviceToken(null)
        stopKoin()
    }

    /** What login leaves: the token and the schools saved, no school chosen yet. */
    private fun loggedIn(email: String, password: String): SelectSchoolActivity {
        pref = PreferencesHelper(Backend.use())
        pref.saveToken(coreApi().login(LoginBody(email, password)).blockingFirst().data!!.authToken!!)
        pref.saveSchools(coreApi().getSchools(pref.token!!).blockingFirst().data!!)
        // Cleared as login clears it, so the activity treats this as a later launch.
        pref.setFirstInstall(false)
        return Robolectric.buildActivity(SelectSchoolActivity::class.java).setup().get()
    }

    /** The token that the device's messaging service hands out (the stand-in keeps it in its preferences). */
    private fun deviceToken(token: String?) {
        // Reads the instance's private context field by reflection and commits the token into that
        // preferences file synchronously, so it is in place before the activity asks for it.
        val iid = FirebaseInstanceId.getInstance()
        (FirebaseInstanceId::class.java.getDeclaredField("context").apply { isAccessible = true }.get(iid) as Context)
                .getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE).edit().putString("token", token).commit()
    }

    @Test
    fun chosenSchoolIsSavedWithTheUserThenMainOpens() {
        val screen = loggedIn("rina.kartika@evlenia.example", "Rina1234")
        val list = screen.findViewById<View>(R.id.rvSelectSchool)
        rowShowing(list, "SMP Evlenia Harapan")
        // Both rows must be on screen. Tapping the second chooses the school whose id is sch-1.
        rowShowing(list, "SD Evlenia Nusantara").performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(screen).component?.className)
        assertEquals("sch-1", pref.selectedSchool?.id)
        assertEquals("Rina Kartika", pref.currentUser.fullName)
        // Choosing a school also loads the user's profile data, so the homeroom flag and class are
        // already saved when main opens.
        assertTrue(pref.isHomeroomTeacher)
        assertEquals("1A", pref.homeRoomClass?.name)
        assertEquals("per-1", pref.getCurrentPeriod()?.id)
        assertEquals("1.0.0", pref.currentVersion)
        assertNotNull(pref.firebaseTokens)
        assertTrue(pref.isUserLogin)
    }

    @Test
    fun singleSchoolIsPickedByItself() {
        // This account has a single school, so the chooser moves on without a tap.
        val screen = loggedIn("budi.santoso@evlenia.example", "Budi1234")
        assertEquals(MainActivity::class.java.name, nextStarted(screen).component?.className)
        assertEquals("sch-2", pref.selectedSchool?.id)
    }

    @Test
    fun emptyDeviceTokenIsReportedAsAnError() {
        // Set before the activity is built, so the chooser reads the empty token.
        deviceToken("")
        val screen = loggedIn("budi.santoso@evlenia.example", "Budi1234")
        // The failure shows only as a toast, and no school is saved and nothing starts.
        Backend.awaitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.error_general) }
        assertNull(shadowOf(screen).nextStartedActivity)
        assertNull(pref.selectedSchool)
    }
}
