/*
 * Confirms that a reset email was sent and lets the user request it again for the address passed
 * in by startIntent. Each resend goes through the injected presenter. A successful reply starts a
 * ten second cooldown on the resend button and shows a success dialog. The countdown keeps its own
 * counter rather than reading the timer's remaining time, and onFinish restores it so the next
 * cooldown starts from ten again.
 */
package co.evlenia.teacher.auth.password

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseActivity
import co.evlenia.teacher.model.ActivateAccountResponse
import co.evlenia.teacher.widget.dialog.DialogBuilder

import kotlinx.android.synthetic.main.activity_forgot_password_success.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class ForgotPasswordSuccessActivity : BaseActivity(), PasswordContract.View {
    override val presenter: PasswordContract.Presenter by inject()
    private lateinit var dialog : Dialog

    /**
     * Seconds shown in the button label; decremented once per tick and reset to 10 when the timer
     * finishes.
     */
    private var counter = 10

    // Keeps the resend button disabled for ten seconds, showing the remaining count
    private val countDownTimer: CountDownTimer = object : CountDownTimer((1000 * 10).toLong(), (1000).toLong()) {
        override fun onFinish() {
            btnResend.isEnabled = true
            btnResend.text = resources.getString(R.string.resend)
            counter = 10
        }

        override fun onTick(millisUntilFinished: Long) {
            btnResend.isEnabled = false
            // The first tick fires as the timer starts, showing "(10)" and leaving counter at 9;
            // later ticks show 9, 8 and so on.
            btnResend.text = resources.getString(R.string.resend) + " (" + counter + ")"
            counter--

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password_success)
        presenter.attach(this)
        setupView()
    }

    override fun handleSuccess() {
        countDownTimer.start()

        dialog = DialogBuilder.messageSuccess(this,
                getString(R.string.new_password_sent_successful),
                getString(R.string.success_title),
                "OK",
                View.OnClickListener { dialog.dismiss() })
        dialog.show()
    }

    override fun handleError(err: String) {
    }

    override fun onSuccessActivate(activateAccountResponse: ActivateAccountResponse) {

    }

    private fun setupView() {
        // startIntent always sets this extra, so the non-null assertion at click time holds when
        // the screen is launched through it.
        val email = intent.getStringExtra("email")
        btnResend.onClick {
            presenter.resetPassword(email!!)
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        tvNotes.text = getString(R.string.we_have_sent_new_password_please_check)
    }

    companion object {
        fun startIntent(context: Context, email: String): Intent {
            return Intent(context, ForgotPasswordSuccessActivity::class.java)
                    .apply {
                        putExtra("email", email)
                    }
        }
    }
}
