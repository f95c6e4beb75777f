/*
 * Gives fragments injected analytics, a loading dialog and a single error dialog, like
 * BaseActivity. The loading dialog is nullable here, so hideLoading does nothing if no dialog was
 * shown.
 */
package co.evlenia.teacher.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import co.evlenia.teacher.R
import co.evlenia.teacher.utils.AnalyticsUtil
import co.evlenia.teacher.widget.dialog.DialogBuilder

import org.koin.android.ext.android.inject

open class BaseFragment : Fragment() {

	val analytics: AnalyticsUtil by inject()
	private var dialog: Dialog? = null
	private var errorDialog: Dialog? = null

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return super.onCreateView(inflater, container, savedInstanceState)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
	}

	open fun showLoading() {
		// context!! requires the fragment to be attached. Making the dialog cancelable lets the
		// user back out of the loading state.
		this.dialog = DialogBuilder.createLoadingDialog(context!!)
		dialog?.setCancelable(true)
		dialog?.show()
	}

	open fun hideLoading() {
		this.dialog?.dismiss()
	}

	open fun showError(message: String) {
		// Any earlier error dialog is closed first. The reference is kept so the OK listener can
		// dismiss this one.
		errorDialog?.dismiss()
		errorDialog = DialogBuilder.errorDialog(
			context!!,
			getString(R.string.error_message_title),
			message,
			"OK",
			View.OnClickListener {
				errorDialog!!.dismiss()
			}
		)

		errorDialog!!.show()

	}

}
