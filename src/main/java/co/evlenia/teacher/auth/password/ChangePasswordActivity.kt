/*
 * Lets the user change a password: a form collects the current, new and confirmation passwords,
 * checks them locally, and passes them to the injected presenter. The presenter is attached in
 * onCreate, before Save can be pressed. It reports back through handleSuccess or handleError, and
 * each of these builds a dialog into the shared dialog field. onSuccessActivate comes from the
 * shared contract and does nothing on this screen.
 */
package co.evlenia.teacher.auth.password

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import co.evlenia.teacher.R
import co.evlenia.teacher.base.CollapsingToolbarActivity
import co.evlenia.teacher.model.ActivateAccountResponse
import co.evlenia.teacher.widget.dialog.DialogBuilder

import kotlinx.android.synthetic.main.activity_change_password.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class ChangePasswordActivity : CollapsingToolbarActivity(), PasswordContract.View {
    /**
     * Reassigned by each result dialog. The click listeners read it only when clicked, which is
     * after the assignment, so the lateinit is set by then.
     */
    private lateinit var dialog: Dialog

    override val presenter: PasswordContract.Presenter by inject()

    override fun onSuccessActivate(activateAccountResponse: ActivateAccountResponse) {
        //do nothing
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        setToolbarTitle(getString(R.string.change_password))
        presenter.attach(this)
        btnSave.onClick {
            analytics.eventProfilePasswordSave()
            changePassword()
        }

        analytics.eventProfilePasswordInputPWD(etPassword.getEditText())
        analytics.eventProfilePasswordInputNPWD(etNewPassword.getEditText())
        analytics.eventProfilePasswordInputNPWDC(etConfirmNewPassword.getEditText())
    }

    /**
     * Checks run in order and stop at the first failure, so only one field error shows at a time.
     * An empty current password wins over an empty new one: current "a" with new "" marks only the
     * new field, and new "x" with confirm "y" marks the confirm field.
     */
    private fun changePassword() {
        val password = etPassword.getText()
        val newPassword = etNewPassword.getText()
        val confirmPassword = etConfirmNewPassword.getText()

        if (password.isNotEmpty()) {
            if (newPassword.isNotEmpty()) {
                if (newPassword != confirmPassword) {
                    etConfirmNewPassword.showError(getString(R.string.password_didnt_match))
                } else {
                    presenter.changePassword(
                        password = password,
                        newPassword = newPassword,
                        confirm = confirmPassword
                    )
                }
            } else {
                etNewPassword.showError(getString(R.string.please_input_new_password))
            }
        } else {
            etPassword.showError(getString(R.string.please_input_current_password))
        }
    }

    /**
     * Pressing the dialog's Back button dismisses it and then calls onBackPressed. That leaves the
     * screen and also logs the back event.
     */
    override fun handleSuccess() {
        dialog = DialogBuilder.messageSuccess(
            this,
            getString(R.string.success_change_password),
            getString(R.string.success_message_subtitle),
            getString(R.string.back),
            View.OnClickListener {
                dialog.dismiss()
                onBackPressed()
            }
        )
        dialog.show()
    }

    override fun handleError(err: String) {
        dialog = DialogBuilder.errorDialog(
            this,
            getString(R.string.error_message_title),
            err,
            getString(R.string.back),
            View.OnClickListener {
                dialog.dismiss()
            }
        )
        dialog.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        analytics.eventProfilePasswordBack()

    }

    companion object {
        fun startIntent(context: Context): Intent {
            return Intent(context, ChangePasswordActivity::class.java)
        }
    }
}
