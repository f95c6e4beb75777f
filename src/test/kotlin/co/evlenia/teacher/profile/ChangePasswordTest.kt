/*
 * Changes the password from the profile tab's password row and checks three outcomes. A correct
 * change is confirmed, and the new password then signs in through coreApi. A wrong current
 * password shows the server's message in a dialog. A confirmation that differs is refused on the
 * form. The server is reseeded afterward, since a successful change alters the stored password.
 */
package co.evlenia.teacher.profile

import android.view.View
import co.evlenia.teacher.Backend
import co.evlenia.teacher.R
import co.evlenia.teacher.auth.password.ChangePasswordActivity
import co.evlenia.teacher.main.*
import co.evlenia.teacher.model.LoginBody
import co.evlenia.teacher.widget.edittext.LabeledStrokeEditText
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {

    private lateinit var screen: ChangePasswordActivity

    @Before
    fun openFromTheProfile() {
        val main = openProfile("rina.kartika@evlenia.example", "Rina1234", "sch-1")
        main.findViewById<View>(R.id.layoutPassword).performClick()
        screen = Robolectric.buildActivity(ChangePasswordActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @After
    fun stop() {
        reseedServer()
        stopKoin()
    }

    /**
     * Fills the current, new and confirm fields by id, then presses save.
     */
    private fun submit(current: String, new: String, confirm: String) {
        mapOf(R.id.etPassword to current, R.id.etNewPassword to new, R.id.etConfirmNewPassword to confirm)
                .forEach { (id, text) -> screen.findViewById<LabeledStrokeEditText>(id).getEditText().setText(text) }
        screen.findViewById<View>(R.id.btnSave).performClick()
    }

    @Test
    fun newPasswordIsSavedOnTheServer() {
        submit("Rina1234", "Rina5678", "Rina5678")
        confirmDialog(screen.getString(R.string.success_change_password))
        // Signing in with the new password must return an auth token.
        assertNotNull(coreApi().login(LoginBody("rina.kartika@evlenia.example", "Rina5678")).blockingFirst().data?.authToken)
    }

    @Test
    fun wrongCurrentPasswordShowsTheServersMessage() {
        submit("Rina0000", "Rina5678", "Rina5678")
        // The text comes from the server's answer, so the test waits for a dialog that contains
        // it.
        Backend.awaitUntil { Backend.dialogTexts().any { "current password is wrong" in it } }
    }

    @Test
    fun confirmThatDiffersIsRefusedOnTheForm() {
        submit("Rina1234", "Rina5678", "Rina8765")
        // Searches all texts in the window, because the mismatch is refused before anything is
        // sent.
        assertTrue(screen.getString(R.string.password_didnt_match) in Backend.texts(screen.window.decorView))
    }
}
