/*
 * Screen that takes an email address, checks it locally and asks the presenter to verify it. On
 * success it moves on to password creation; on failure it shows an error dialog. The name and
 * email arrive as intent extras, written by startIntent under the same keys that setUp reads.
 * presenter.attach runs in onCreate before setUp, so the view is set before any click can call
 * verify, and onDestroy detaches it.
 */
package co.evlenia.teacher.auth.verification

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import co.evlenia.teacher.R
import co.evlenia.teacher.auth.password.CreatePasswordActivity
import co.evlenia.teacher.base.BaseActivity
import co.evlenia.teacher.utils.isEmailValid
import co.evlenia.teacher.widget.dialog.DialogBuilder
import kotlinx.android.synthetic.main.activity_email_verification.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class EmailVerificationActivity : BaseActivity(),
    EmailVerificationContract.View {
    private var email: String? = ""
    private var name: String? = ""

    override val presenter: EmailVerificationContract.Presenter by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_verification)
        presenter.attach(this)
        setUp()
    }

    private fun setUp() {
        email = intent.getStringExtra("email")
        name = intent.getStringExtra("name")
        tvWelcome.text = "${getString(R.string.welcome)} $name"

        btnsend.onClick {
            analytics.eventRegisterEmailButtonNext()
            // Blank input is checked first, so an empty field gets the required-form message
            // rather than the format message. verify runs only when both checks pass.
            if (etEmail.text.isBlank()) etEmail.error =
                getString(R.string.please_fill_required_form)
            else if (!etEmail.text.isEmailValid()) etEmail.error =
                getString(R.string.invalid_email_format)
            else presenter.verify(etEmail.text.toString(), "https://app.example/XQFV")
        }
        analytics.eventRegisterEmailInputEmail(etEmail)
    }

    override fun onVerifySuccess() {
        analytics.eventRegisterEmailSuccess()
        // The email handed on is read again from the input field, not taken from the email extra.
        startActivity(CreatePasswordActivity.startIntent(this, etEmail.text.toString()))
    }

    override fun handleLoginError(errorMessages: String) {
        analytics.eventRegisterEmailFailed()
        // Declared before it is built so that the dismiss listener passed to the builder can refer
        // to the same dialog.
        var dialog: Dialog? = null
        dialog = DialogBuilder.errorDialog(
            this, getString(R.string.error_message_title),
            getString(R.string.error_general),
            getString(R.string.resend),
            View.OnClickListener { dialog?.dismiss() }
        )
        dialog.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        analytics.eventRegisterEmailButtonBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    companion object {
        fun startIntent(context: Context, name: String?, email: String?): Intent {
            val intent = Intent(context, EmailVerificationActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("email", email)
            return intent
        }
    }
}
