/*
 * Drives the forgot-password form against the test backend, with each test typing an address and
 * tapping send through send. A well-formed known address starts the success screen with that
 * address as the "email" extra. A malformed one is stopped on the form with a toast and nothing is
 * started. An unknown one ends in a dialog that carries the server's own text. Backend.use runs
 * before the activity is built, and Koin is stopped after every test so each setup gets a fresh
 * dependency container.
 */
package co.evlenia.teacher.auth

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.auth.password.ForgotPasswordActivity
import co.evlenia.teacher.auth.password.ForgotPasswordSuccessActivity
import co.evlenia.teacher.main.*
import java.time.Duration
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {

    private lateinit var screen: ForgotPasswordActivity

    @Before
    fun open() {
        Backend.use()
        screen = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
    }

    @After
    fun stopDependencyInjection() = stopKoin()

    /**
     * Sets the text and clicks, so the form's check and the request both run from the button's
     * click handler, as on a device.
     */
    private fun send(email: String) {
        screen.findViewById<EditText>(R.id.etEmail).setText(email)
        screen.findViewById<Button>(R.id.btnsend).performClick()
    }

    @Test
    fun resetMailOpensTheSuccessScreenWhoseResendCountsDown() {
        send("rina.kartika@evlenia.example")
        val next = nextStarted(screen)
        assertEquals("rina.kartika@evlenia.example", next.getStringExtra("email"))
        // The success screen is built from the very intent the form started, so it receives the
        // same extras.
        val success = Robolectric.buildActivity(ForgotPasswordSuccessActivity::class.java, next).setup().get()
        val resend = success.findViewById<Button>(R.id.btnResend)
        resend.performClick()
        confirmDialog(success.getString(R.string.new_password_sent_successful))
        // After a resend, the label counts down from 10. Idling the main looper for 11 seconds
        // runs the countdown past its end, and the button is enabled again.
        assertEquals(success.getString(R.string.resend) + " (10)", resend.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertTrue(resend.isEnabled)
    }

    @Test
    fun malformedEmailIsRefusedOnTheForm() {
        send("rina.kartika")
        assertEquals(screen.getString(R.string.input_email_format_correctly), ShadowToast.getTextOfLatestToast())
        // With no started activity, the malformed address never got past the form.
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun unknownEmailGetsTheServersMessage() {
        send("nobody@evlenia.example")
        // The wording comes from the server, so only a fragment of it is looked for among the
        // shown dialog texts.
        Backend.awaitUntil { Backend.dialogTexts().any { "not registered" in it } }
    }
}
