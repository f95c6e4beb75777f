/*
 * Signs the user out in two separate steps. destroyToken asks MessagingApp to unregister the
 * stored token for the current user and selected school, and it reports through the caller's
 * listener. logout wipes the stored preferences and replaces this activity with the login screen.
 */
package co.evlenia.teacher.utils

import android.app.Activity

import co.evlenia.teacher.auth.login.LoginActivity
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.inbox.InboxContract
import co.evlenia.teacher.messaging.MessagingApp
import co.evlenia.teacher.model.User

import org.koin.android.ext.android.inject

class Logout(private val activity: Activity) {
    private val preferencesHelper by activity.inject<PreferencesHelper>()
    private lateinit var user: User

    // run logout passing DestroyTokenListener
    fun destroyToken(destroyTokenListener: InboxContract.MessagingListener) {
        user = preferencesHelper.currentUser

        // Throws if the user id, token or selected school is missing, so call it only while signed
        // in.
        MessagingApp.getInstance(activity.applicationContext)
            .unregisterToken(user.id!!, preferencesHelper.token!!, preferencesHelper.selectedSchool?.id!!, destroyTokenListener)
    }

    // run pure logout without passing DestroyTokenListener
    fun logout() {
        preferencesHelper.clear()
        // Runs after clear so that this value survives the wipe.
        preferencesHelper.setFirstInstall(false)

        activity.startActivity(LoginActivity.startIntent(activity))
        activity.finish()
    }

}
