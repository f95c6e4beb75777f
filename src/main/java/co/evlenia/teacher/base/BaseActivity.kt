/*
 * Gives activities injected analytics, a loading dialog and a single error dialog, all built
 * through DialogBuilder. Every setContentView call also runs the status bar setup.
 */
package co.evlenia.teacher.base

import android.app.Dialog
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import co.evlenia.teacher.R
import co.evlenia.teacher.utils.AnalyticsUtil
import co.evlenia.teacher.widget.dialog.DialogBuilder

import org.koin.android.ext.android.inject

open class BaseActivity : AppCompatActivity() {

	val analytics: AnalyticsUtil by inject()
	private lateinit var dialog: Dialog
	private var errorDialog: Dialog? = null

	override fun setContentView(layoutResID: Int) {
		super.setContentView(layoutResID)

		setupStatusBar()
	}

	open fun showLoading() {
		dialog = DialogBuilder.createLoadingDialog(this)
		dialog.show()
	}

	// Re-applies the current system UI visibility flags to the decor view
	private fun setupStatusBar() {
		window.decorView.systemUiVisibility = window.decorView.systemUiVisibility
	}

	open fun showError(message: String) {
		// Dismisses any earlier error dialog before replacing the reference, so only the newest
		// one stays on screen.
		errorDialog?.dismiss()
		errorDialog = DialogBuilder.errorDialog(
			this,
			getString(R.string.error_message_title),
			message,
			"OK",
			View.OnClickListener { errorDialog!!.dismiss() }
		)

		errorDialog!!.show()

	}

	/**
	 * The dialog field is lateinit, so calling this before showLoading throws.
	 */
	open fun hideLoading() {
		dialog.dismiss()
	}
}
