/*
 * Login screen that checks email and password locally, hands valid input to the injected presenter
 * and reacts to its callbacks by opening school selection or showing an error dialog. The
 * presenter gets this view assigned in onCreate, before any click can reach it. Analytics events
 * are logged for each button and both input fields. Register and select-school navigation finish
 * this activity, while forgot-password keeps it on the back stack.
 */
package co.evlenia.teacher.auth.login

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import co.evlenia.teacher.R
import co.evlenia.teacher.auth.password.ForgotPasswordActivity
import co.evlenia.teacher.auth.register.RegisterActivity
import co.evlenia.teacher.auth.selectschool.SelectSchoolActivity
import co.evlenia.teacher.base.BaseActivity
import co.evlenia.teacher.model.TokenResponse
import co.evlenia.teacher.model.TokenUser
import co.evlenia.teacher.utils.isEmailValid
import co.evlenia.teacher.widget.dialog.DialogBuilder

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class LoginActivity : BaseActivity(), LoginContract.View {

    override val presenter: LoginContract.Presenter by inject()

    private var tokenUser: TokenUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        presenter.view = this
        btnLogin.onClick {
            analytics.eventLoginEnter()
            login()
        }
        btnVerify.onClick {
            analytics.eventLoginVerification()
            startActivity(RegisterActivity.startIntent(this@LoginActivity))
            finish()
        }
        tvForgotPassword.onClick {
            analytics.eventLoginForgotPassword()
            startActivity(ForgotPasswordActivity.startIntent(this@LoginActivity))
        }

        analytics.eventLoginInputEmail(etEmail)
        analytics.eventLoginInputPassword(etPassword)

    }

    private fun login() {
        val email = etEmail.text.toString()
        val password = etPassword.text.toString()

        // Checks run in order and stop at the first failure, so at most one field error is shown
        // per tap; for example, an empty email with an empty password marks only the email field.
        when {
            email.isEmpty() -> {
                etEmail.error = getString(R.string.please_fill_required_form)
            }
            !email.isEmailValid() -> {
                etEmail.error = getString(R.string.invalid_email_format)
            }
            password.isEmpty() -> {
                etPassword.error = getString(R.string.please_fill_required_form)
            }
            else -> {
                presenter.login(email, password)
            }

        }
    }

    override fun openSelectSchool(tokenResponse: TokenResponse) {
        // The double-bang throws if the response carries no data or no user.
        tokenUser = tokenResponse.data?.user!!
        startActivity(SelectSchoolActivity.startIntent(this))
        finish()
    }

    /**
     * This field is reassigned on every error; the click listener reads it when clicked, so it
     * dismisses the dialog it belongs to.
     */
    private lateinit var dialog: Dialog
    override fun handleLoginError(errorMessages: String) {
        dialog = DialogBuilder.errorDialog(this,
                getString(R.string.login_failed),
                errorMessages,
                getString(R.string.back),
                View.OnClickListener {
                    dialog.dismiss()
                },
                false)
        dialog.show()
    }

    companion object {
        fun startIntent(context: Context): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            // setFlags replaces any existing flags before CLEAR_TOP is added.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }

}
