/*
 * Shows the user that a verification link was sent to the address passed in the "email" extra, and
 * lets them ask for another link through the injected presenter. The presenter is attached in
 * onCreate and detached in onDestroy. When the presenter calls onVerifySuccess, the activity shows
 * a success dialog and starts a 60-second countdown. The countdown keeps the resend button
 * disabled until it finishes.
 */
package co.evlenia.teacher.auth.verification

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import co.evlenia.teacher.R
import co.evlenia.teacher.base.BaseActivity
import co.evlenia.teacher.widget.dialog.DialogBuilder

import kotlinx.android.synthetic.main.activity_email_verification_success.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.koin.android.ext.android.inject

class EmailVerificationSuccessActivity : BaseActivity(),
	EmailVerificationContract.View {

	override val presenter: EmailVerificationContract.Presenter by inject()
	private lateinit var dialog: Dialog
	private var counter = 60

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_email_verification_success)

		presenter.attach(this)

		setupView()
	}

	private fun setupView() {

		// This extra is put in by startIntent. If it is missing, the email!! below throws while
		// the screen is being set up.
		val email = intent.getStringExtra("email")

		btnResend.onClick {
			presenter.verify(email!!, "https://links.example/verify")
		}

		toolbar.setNavigationOnClickListener { onBackPressed() }

		// The message template holds "xxxx" as the placeholder for the address
		val descText = getString(R.string.we_have_sent_verification_link_to_email).replace("xxxx", email!!)
		tvNotes.text = descText
	}

	override fun onVerifySuccess() {
		countDownTimer.start()
		dialog = DialogBuilder.messageSuccess(this, "Berhasil Mengirim Link", "Sukses!", "OK", View.OnClickListener {
			dialog.dismiss()
		})
		dialog.show()
	}

	override fun handleLoginError(errorMessages: String) {

	}

	override fun onDestroy() {
		super.onDestroy()
		presenter.detach()
	}

	var countDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {

		override fun onTick(millisUntilFinished: Long) {
			btnResend.isEnabled = false
			// The label uses counter before it is decremented, so the first tick shows "(60)" and
			// leaves counter at 59.
			btnResend.text = resources.getString(R.string.resend) + " (" + counter + ")"
			counter--
		}

		override fun onFinish() {
			btnResend.isEnabled = true
			btnResend.text = resources.getString(R.string.resend)
			// Resets counter so that the next resend counts down from 60 again.
			counter = 60
		}
	}

	companion object {
		/**
		 * Callers should use this so the address lands under the "email" key that setupView reads.
		 */
		fun startIntent(context: Context, email: String): Intent {
			val intent = Intent(context, EmailVerificationSuccessActivity::class.java)
			intent.putExtra("email", email)
			return intent
		}
	}

}
