/*
 * Lets a newly registering user set a first password: two fields are compared locally and, when
 * they match, passed to the presenter's activate call. The presenter answers through
 * onSuccessActivate or handleError; handleSuccess comes from the shared contract and does nothing
 * here. On success a dialog offers the way to login, which runs the logout routine. Each result
 * dialog is kept in the shared dialog field, and its own listeners read that field when clicked.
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
import co.evlenia.teacher.model.User
import co.evlenia.teacher.utils.Logout
import co.evlenia.teacher.widget.dialog.DialogBuilder

import kotlinx.android.synthetic.main.activity_create_password.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class CreatePasswordActivity : CollapsingToolbarActivity(), PasswordContract.View {
    override fun handleSuccess() {
    // do nothing
    }

    private lateinit var dialog: Dialog
    /**
     * Set only in onSuccessActivate, from the user in the response.
     */
    private lateinit var user: User

    override val presenter: PasswordContract.Presenter by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isSubtitleEnable = true
        setContentView(R.layout.activity_create_password)
        presenter.attach(this)
        setToolbarTitle(getString(R.string.create_password))
        setToolbarSubtitle(getString(R.string.complete_the_form_to_create_password))

        btnSend.onClick {
            analytics.eventRegisterSetPWDSend()
            activate()
        }
        analytics.eventRegisterPWDInputPWD(etPassword)
        analytics.eventRegisterPWDInputPWDC(etRetypePass)

    }

    /**
     * Only equality is checked, so any matching pair reaches the presenter, including two empty
     * fields. A mismatch marks just the retype field.
     */
    private fun activate() {
        val password = etPassword.text.toString()
        val retypePassword = etRetypePass.text.toString()

        if (password == retypePassword) {
            presenter.activate(
                password,
                retypePassword
            )
        } else {
            etRetypePass.setError(getString(R.string.password_didnt_match))
        }
    }

    override fun handleError(err: String) {
        dialog = DialogBuilder.errorDialog(
            this,
            getString(R.string.error_general),
            err,
            getString(R.string.back),
            View.OnClickListener {
                dialog.dismiss()
            }
        )
        dialog.show()
    }

    private fun gotoLogin() {
        Logout(this).logout()
    }

    companion object {
        fun startIntent(context: Context, email: String): Intent {
            return Intent(context, CreatePasswordActivity::class.java).apply {
                putExtra("email", email)
            }
        }
    }

    override fun onSuccessActivate(activateAccountResponse: ActivateAccountResponse) {
        // The !! throws if the response has no data or no user, before any dialog is built.
        activateAccountResponse.data?.user!!.apply {
            user = this
        }

        dialog = DialogBuilder.messageSuccess(
            this,
            getString(R.string.account_created_successfully),
            getString(R.string.success_title),
            getString(R.string.go_to_login),
            View.OnClickListener {
                analytics.eventRegisterCompleteSubmit()
                gotoLogin()
                dialog.dismiss()

            })
        // Fires when the dialog is cancelled rather than closed by its button, such as by Back,
        // and logs a separate event from the button's.
        dialog.setOnCancelListener {
            analytics.eventRegisterCompleteOverlay()
        }
        dialog.show()

    }

    override fun onBackPressed() {
        super.onBackPressed()
        analytics.eventRegisterSetPWDBack()

    }


}
