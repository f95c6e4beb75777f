/*
 * Submits the real login form against the test backend and checks the outcomes. On success, the
 * chooser screen starts and PreferencesHelper holds the token, the account's schools and a cleared
 * first-install flag. An empty or malformed e-mail is refused with an error on the field and
 * stores no token. A wrong password ends in a dialog that pairs the generic login-failed text with
 * the server's detail.
 */
package co.evlenia.teacher.auth

import android.widget.Button
import android.widget.EditText
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.auth.login.LoginActivity
import co.evlenia.teacher.auth.selectschool.SelectSchoolActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private lateinit var login: LoginActivity

    @Before
    fun openLogin() {
        Backend.use()
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @After
    fun stopDependencyInjection() = stopKoin()

    /**
     * Fills both fields and taps login, so validation and the request run from the button's click
     * handler.
     */
    private fun submit(email: String, password: String) {
        login.findViewById<EditText>(R.id.etEmail).setText(email)
        login.findViewById<EditText>(R.id.etPassword).setText(password)
        login.findViewById<Button>(R.id.btnLogin).performClick()
    }

    @Test
    fun accountSignsInAndChoosesSchool() {
        submit("rina.kartika@evlenia.example", "Rina1234")
        // The answer may come later, so the started activity is polled. The also block checks the
        // target class once an intent exists, and the condition turns true on the first non-null
        // intent.
        Backend.awaitUntil { shadowOf(login).nextStartedActivity?.also {
            assertEquals(SelectSchoolActivity::class.java.name, it.component?.className)
        } != null }
        // A new PreferencesHelper on the same context reads what the login flow saved. The token
        // is in Bearer form, and this account has two schools.
        val pref = PreferencesHelper(login)
        assertTrue(pref.token!!.startsWith("Bearer "))
        assertEquals(2, pref.schools.size)
        assertFalse(pref.isFirstInstall())
    }

    @Test
    fun formChecksTheEmailBeforeSending() {
        // Two submits run on the same screen: an empty e-mail first, then a malformed one. Each
        // sets its own field error, and neither saves a token.
        submit("", "Rina1234")
        assertEquals(login.getString(R.string.please_fill_required_form), login.findViewById<EditText>(R.id.etEmail).error)
        submit("rina.kartika", "Rina1234")
        assertEquals(login.getString(R.string.invalid_email_format), login.findViewById<EditText>(R.id.etEmail).error)
        assertTrue(PreferencesHelper(login).token.isNullOrEmpty())
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        submit("rina.kartika@evlenia.example", "wrong")
        Backend.awaitUntil { Backend.dialogTexts().contains(login.getString(R.string.login_failed)) }
        // The first argument prints every dialog text if none of them mentions the password.
        assertTrue(Backend.dialogTexts().toString(), Backend.dialogTexts().any { it.contains("password", ignoreCase = true) })
    }
}
