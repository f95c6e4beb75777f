/*
 * Base presenter that remembers its host screen and turns thrown errors into feedback for the
 * user. attach stores the host as either activity or fragment. handledError passes the throwable
 * to coreServices.errorHandler. When the result's code is 53 and an activity is attached, it shows
 * a dialog whose button clears preferences and opens login. Any other code goes to the activity's
 * showError. The lateinit services must be assigned before handledError runs.
 */
package co.evlenia.teacher.base

import android.app.Dialog
import android.util.Log
import android.view.View
import co.evlenia.teacher.auth.login.LoginActivity
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.api.MessagingService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.widget.dialog.DialogBuilder

open class BasePresenter {

    lateinit var coreServices: CoreService

    lateinit var preferencesHelper: PreferencesHelper

    lateinit var messagingService: MessagingService

    var fragment: BaseFragment? = null
    var activity: BaseActivity? = null

    lateinit var dialog: Dialog

    /**
     * Only BaseActivity or BaseFragment are recognised; any other type is ignored and both
     * references stay unchanged.
     */
    open fun attach(view: Any) {
        if (view is BaseActivity) {
            Log.d("BasePresenter", "isBaseActivity")
            activity = view
        } else if (view is BaseFragment) {
            Log.d("BasePresenter", "isBaseFragment")
            fragment = view
        }
    }

    public fun handledError(throwable: Throwable) {
        Log.d("BasePresenter", ">>> " + throwable.message)
        // The !! throws a NullPointerException if errorHandler returns null.
        val data = coreServices.errorHandler(throwable)!!
        if (data.code == 53) {
            // With only a fragment attached, neither branch shows anything.
            activity?.let { currentActivity ->
                currentActivity.runOnUiThread {
                    // The dialog is kept in the field so its own click listener can dismiss it.
                    dialog = DialogBuilder.errorDialog(currentActivity, "Terjadi Kesalahan", "Silahkan login kembali", "OK",
                            View.OnClickListener {
                                // Order on click: dismiss, wipe stored preferences, then start the
                                // login screen.
                                dialog.dismiss()
                                preferencesHelper.clear()
                                currentActivity.startActivity(LoginActivity.startIntent(currentActivity))
                            })
                    dialog.show()
                }
            }
        } else {
            activity?.showError(data.message)
        }
    }
}
