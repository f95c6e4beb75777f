/*
 * Shows the registration screen where the user enters a unique id, hands that id to the injected
 * presenter and reacts to the outcome. Success opens email verification with the returned name and
 * email. Failure shows an error dialog. Each button tap and each outcome also logs an analytics
 * event.
 */
package co.evlenia.teacher.auth.register

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import co.evlenia.teacher.R
import co.evlenia.teacher.auth.login.LoginActivity
import co.evlenia.teacher.auth.verification.EmailVerificationActivity
import co.evlenia.teacher.base.BaseActivity
import co.evlenia.teacher.widget.dialog.DialogBuilder

import kotlinx.android.synthetic.main.activity_register.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class RegisterActivity : BaseActivity(), RegisterContract.View {

    /**
     * Resolved lazily by Koin on first use, which here is the attach call in onCreate.
     */
    override val presenter: RegisterContract.Presenter by inject()
    /**
     * Assigned each time an error dialog is built. The dismiss listener reads it, and by then it
     * is set.
     */
    private lateinit var dialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        // Attach before wiring the buttons so the presenter has its view when register runs.
        presenter.attach(this)
        btnRegister.onClick {
            analytics.eventRegisterUIDRegisterButton()
            register()
        }
        tvLogin.onClick {
            analytics.eventRegisterUIDLoginButton()
            // finish removes this screen, so Back from login does not return here.
            startActivity(LoginActivity.startIntent(this@RegisterActivity))
            finish()
        }

        analytics.eventRegisterUIDInputUID(etUniqueId)
    }

    private fun register() {
        val uniqueId = etUniqueId.text.toString()
        // Blank input stops here with an inline error and no request. The date of birth is always
        // sent as null.
        if (uniqueId.isEmpty()) {
            etUniqueId.error = getString(R.string.please_fill_required_form)
        } else {
            presenter.register(uniqueId, null)
        }
    }

    override fun openEmailVerification(name: String?, email: String?) {
        analytics.eventRegisterUIDSuccess()
        startActivity(EmailVerificationActivity.startIntent(this, name, email))
    }

    override fun handleRegisterError(errorMessages: String) {
        analytics.eventRegisterUIDFailed()
        dialog = DialogBuilder.errorDialog(this,
                getString(R.string.register_failed),
                errorMessages,
                getString(R.string.back),
                View.OnClickListener {
                    dialog.dismiss()
                },
                false
        )
        dialog.show()
    }

    companion object {
        fun startIntent(context: Context) = Intent(context, RegisterActivity::class.java)
    }

}
