package co.evlenia.teacher.utils

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Reads Firebase Remote Config values and passes the update URL to the listener when the installed
 * version is older than the remote minimum.
 */
class UpdateHelper(private var context: Context, private var onUpdateCheckListener: OnUpdateCheckListener?) {

    companion object {

        /**
         * Remote Config keys for the minimum version, the update URL and whether the update is
         * required.
         */
        const val KEY_UPDATE_MIN_VERSION = "min_version_need_update_teacher_android"
        const val KEY_UPDATE_URL = "update_url_teacher_android"
        const val KEY_UPDATE_IS_REQUIRED = "is_required_update_teacher_android"

        /**
         * Initiates the [Builder]
         *
         * @param context Context
         *
         * @return [Builder]
         */
        fun with(context: Context): Builder {
            return Builder(context)
        }
    }

    /**
     * Compares the app's version with the remote minimum version
     * It triggers the listener if the app's version is older than the remote one
     */
    private fun check() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val isRequired = remoteConfig.getBoolean(KEY_UPDATE_IS_REQUIRED)
        val newestVersion = remoteConfig.getString(KEY_UPDATE_MIN_VERSION)
        val currentVersion = getAppVersion()
        val updateUrl = remoteConfig.getString(KEY_UPDATE_URL)
        Log.d("remoteConfig", "check --------> Newest = $newestVersion current = $currentVersion isRequired = $isRequired")
        // Fires only when the installed version code is strictly lower, so equal versions trigger
        // nothing.
        if (getVersionCode(currentVersion) < getVersionCode(newestVersion))
            // Does nothing when the helper was built without a listener.
            onUpdateCheckListener?.onUpdateCheckListener(updateUrl)
    }

    /**
     * Returns the installed app's version
     * @return String
     */
    private fun getAppVersion(): String {
        // Returned as is when the package lookup throws NameNotFoundException.
        var result = ""
        try {
            result = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            result = result.replace(Regex("[a-zA-Z]|-"), "")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Builder helper class
     */
    class Builder(val context: Context) {

        /**
         * Must be set through onUpdateCheckListener before build or check, because reading an
         * unset lateinit property throws.
         */
        private lateinit var onUpdateCheckListener: OnUpdateCheckListener

        /**
         * set the [OnUpdateCheckListener]
         *
         * @param onUpdateCheckListener [OnUpdateCheckListener]
         *
         * @return Builder
         */
        fun onUpdateCheckListener(onUpdateCheckListener: OnUpdateCheckListener): Builder {
            this.onUpdateCheckListener = onUpdateCheckListener
            return this
        }

        /**
         * Creates the UpdateHelper instance
         *
         * @return UpdateHelper
         */
        fun build(): UpdateHelper {
            return UpdateHelper(context, onUpdateCheckListener)
        }

        /**
         * Creates the UpdateHelper instance and invokes check method
         *
         * @return UpdateHelper
         */
        fun check(): UpdateHelper {
            // Builds the helper and compares at once, using whichever Remote Config values are
            // active at that moment.
            val updateHelper = build()
            updateHelper.check()
            return updateHelper
        }
    }

    interface OnUpdateCheckListener {

        fun onUpdateCheckListener(url: String)
    }
}
