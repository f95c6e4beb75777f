/*
 * Walks through activating an account that has no password yet: registration by unique id, the
 * e-mail verification form, the resend screen and the create-password form. Each later screen is
 * built straight from its startIntent helper. The steps before it are done through coreApi, so a
 * test begins at its own step. The registration token is kept in PreferencesHelper and sent by the
 * later calls. reseedServer runs after each test, before Koin stops, because tests change the
 * account's e-mail and password on the server.
 */
package co.evlenia.teacher.auth

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.auth.login.LoginActivity
import co.evlenia.teacher.auth.password.CreatePasswordActivity
import co.evlenia.teacher.auth.register.RegisterActivity
import co.evlenia.teacher.auth.verification.EmailVerificationActivity
import co.evlenia.teacher.auth.verification.EmailVerificationSuccessActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.*
import co.evlenia.teacher.model.LoginBody
import co.evlenia.teacher.model.RegisterBody
import java.time.Duration
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Registration by unique id, e-mail verification and the first password, for the account not yet activated. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    /**
     * The address the server holds for unique id EVL-T-1003 at the start of each test.
     */
    private val email = "dewi.lestari@evlenia.example"
    private lateinit var pref: PreferencesHelper

    @Before
    fun useServer() {
        // Backend.use returns the context the preferences are read from.
        pref = PreferencesHelper(Backend.use())
    }

    @After
    fun stop() {
        reseedServer()
        stopKoin()
    }

    /** The registration token, as RegisterPresenter saves it. */
    private fun registered() = pref.saveToken(coreApi().register(RegisterBody("EVL-T-1003", null)).blockingFirst().data!!.authToken!!)

    /**
     * Builds a fresh RegisterActivity on every call, enters the id and taps register. The screen
     * is returned so its field error and started intents can be checked.
     */
    private fun register(uniqueId: String) = buildActivity(RegisterActivity::class.java).setup().get().apply {
        findViewById<EditText>(R.id.etUniqueId).setText(uniqueId)
        findViewById<Button>(R.id.btnRegister).performClick()
    }

    @Test
    fun uniqueIdOpensEmailVerificationWithNameAndEmail() {
        val next = nextStarted(register("EVL-T-1003"))
        assertEquals(EmailVerificationActivity::class.java.name, next.component?.className)
        assertEquals(listOf("Dewi Lestari", email), listOf(next.getStringExtra("name"), next.getStringExtra("email")))
        // The register step itself saves a Bearer token, the one later screens send.
        assertTrue(pref.token!!.startsWith("Bearer "))
    }

    @Test
    fun emptyIdIsRefusedAndUnknownIdGetsTheServersError() {
        // The empty id fails on the form. The unknown id goes through a second, new screen and
        // fails with a dialog that pairs the register-failed text with the server's message.
        val screen = register("")
        assertEquals(screen.getString(R.string.please_fill_required_form), screen.findViewById<EditText>(R.id.etUniqueId).error)
        register("EVL-T-9999")
        Backend.awaitUntil { Backend.dialogTexts().any { "No account was found" in it } }
        assertTrue(screen.getString(R.string.register_failed) in Backend.dialogTexts())
    }

    @Test
    fun verificationMailSavesTheUserAndOpensCreatePassword() {
        // Puts the registration token in preferences, as the register step would, so the
        // verification screen can call the server.
        registered()
        val screen = buildActivity(EmailVerificationActivity::class.java,
                EmailVerificationActivity.startIntent(pref.context, "Dewi Lestari", email)).setup().get()
        // The greeting ends with the name passed in the intent.
        assertTrue(Backend.texts(screen.window.decorView).any { it.endsWith("Dewi Lestari") })
        val field = screen.findViewById<EditText>(R.id.etEmail)
        field.setText("dewi.lestari")
        screen.findViewById<Button>(R.id.btnsend).performClick()
        // A malformed address is caught on the form before any request.
        assertEquals(screen.getString(R.string.invalid_email_format), field.error)
        field.setText("dewi.l@evlenia.example")
        screen.findViewById<Button>(R.id.btnsend).performClick()
        val next = nextStarted(screen)
        assertEquals(CreatePasswordActivity::class.java.name, next.component?.className)
        assertEquals("dewi.l@evlenia.example", next.getStringExtra("email"))
        // The changed address is saved locally as the current user, and on the server, where it is
        // read back with the same token.
        assertEquals("dewi.l@evlenia.example", pref.currentUser.email)
        assertEquals("dewi.l@evlenia.example", coreApi().getUserDetailRegistration(pref.token!!).blockingFirst().data!!.user!!.email)
    }

    @Test
    fun resendScreenSendsTheMailAgainAndCountsDown() {
        registered()
        val screen = buildActivity(EmailVerificationSuccessActivity::class.java,
                EmailVerificationSuccessActivity.startIntent(pref.context, email)).setup().get()
        assertTrue(Backend.texts(screen.window.decorView).any { email in it })
        val resend = screen.findViewById<Button>(R.id.btnResend)
        resend.performClick()
        confirmDialog("Berhasil Mengirim Link")
        // This screen counts down from 60, not the 10 of the forgot-password success screen. 61
        // seconds of looper time finish it.
        assertEquals(screen.getString(R.string.resend) + " (60)", resend.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(resend.isEnabled)
    }

    @Test
    fun passwordAndItsRetypeActivateTheAccountThenLoginOpens() {
        registered()
        // Sends the verification mail through the API, the step before the password form in this
        // flow.
        coreApi().verificationEmail(pref.token!!, email, "https://app.example/XQFV").blockingFirst()
        val screen = buildActivity(CreatePasswordActivity::class.java, CreatePasswordActivity.startIntent(pref.context, email)).setup().get()
        assertTrue(screen.getString(R.string.complete_the_form_to_create_password) in Backend.texts(screen.window.decorView))
        val retype = screen.findViewById<EditText>(R.id.etRetypePass)
        screen.findViewById<EditText>(R.id.etPassword).setText("Dewi1234")
        retype.setText("Dewi1235")
        screen.findViewById<Button>(R.id.btnSend).performClick()
        // A retype that differs by one character is refused on the form, with the error on the
        // retype field.
        assertEquals(screen.getString(R.string.password_didnt_match), retype.error)
        retype.setText("Dewi1234")
        screen.findViewById<Button>(R.id.btnSend).performClick()
        confirmDialog(screen.getString(R.string.account_created_successfully))
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        // Activation leaves the saved token as an empty string, not null. The new password then
        // logs in.
        assertEquals("", pref.token)
        assertNotNull(coreApi().login(LoginBody(email, "Dewi1234")).blockingFirst().data?.authToken)
    }
}
