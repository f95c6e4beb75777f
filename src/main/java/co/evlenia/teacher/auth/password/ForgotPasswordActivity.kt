/*
 * Collects an email address for a password reset, checks its format locally and hands it to the
 * injected presenter. The presenter is attached in onCreate before any button can fire. It reports
 * back through handleSuccess, which opens the success screen with the same email, or handleError,
 * which shows a dismissable error dialog. Analytics events are logged for screen entry, back and
 * send.
 */
package co.evlenia.teacher.auth.password

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseActivity
import co.evlenia.teacher.model.ActivateAccountResponse
import co.evlenia.teacher.widget.dialog.DialogBuilder

import kotlinx.android.synthetic.main.activity_forgot_password.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class ForgotPasswordActivity : BaseActivity(), PasswordContract.View {
    override val presenter: PasswordContract.Presenter by inject()
    private lateinit var dialog: Dialog

    override fun handleSuccess() {
        startActivity(ForgotPasswordSuccessActivity.startIntent(this,etEmail.text.toString()))
    }

    override fun handleError(err: String) {
        // The dismiss listener reads the dialog field only when clicked, after this assignment has
        // completed, so it closes the dialog built here.
        dialog = DialogBuilder.errorDialog(this,
                getString(R.string.error_message_title),
                err,
                getString(R.string.back),
                View.OnClickListener { dialog.dismiss() })
        dialog.show()
    }

    private fun isValidEmail(target: CharSequence): Boolean {
        // Empty text short-circuits to false before the platform email pattern is applied.
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }

    override fun onSuccessActivate(activateAccountResponse: ActivateAccountResponse) {

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        presenter.attach(this)
        setUp()

        analytics.eventForgotPasswordInputEmail(etEmail)
    }

    private fun setUp() {
        toolbar.setNavigationOnClickListener {
            analytics.eventForgotPasswordBack()
            onBackPressed()
        }
        btnsend.onClick {
            analytics.eventForgotPasswordSend()
            // The send event is logged on every tap, including taps whose email fails validation
            // and only shows a toast.
            if(isValidEmail(etEmail.text)) {
                presenter.resetPassword(etEmail.text.toString())
            }else{
                val message = getString(R.string.input_email_format_correctly)
                Toast.makeText(this@ForgotPasswordActivity, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        fun startIntent(context: Context): Intent {
            return Intent(context, ForgotPasswordActivity::class.java)
        }
    }
}
