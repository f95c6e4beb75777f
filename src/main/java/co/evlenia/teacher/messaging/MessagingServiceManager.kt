/*
 * Receives Firebase messaging callbacks: incoming messages are only logged, and a refreshed token
 * is registered with the backend when a user is logged in. For a new token it reads the current
 * user and selected school from preferences and primes the shared MessagingApp through initUser.
 * It then calls registerToken, which saves the token to preferences on success and shows a toast
 * on failure.
 */
package co.evlenia.teacher.messaging

import android.util.Log
import android.widget.Toast
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.inbox.InboxContract
import co.evlenia.teacher.model.FirebaseToken
import co.evlenia.teacher.model.FirebaseTokenRegister
import co.evlenia.teacher.model.User
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.android.ext.android.inject

class MessagingServiceManager : FirebaseMessagingService() {

    private lateinit var user: User
    private val preference: PreferencesHelper by inject()

    private lateinit var messagingApp: MessagingApp

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d("onMessageReceived", remoteMessage.from!!)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        if (preference.isUserLogin) {
            user = preference.currentUser

            messagingApp = MessagingApp.getInstance(this)

            val userPhoto = user.asset?.docAwsUrl
            // Only the new token is sent, in a one-element list; earlier saved tokens are not
            // included.
            val body = FirebaseTokenRegister(user.id!!, user.fullName!!, FirebaseToken(listOf(token)), userPhoto)

            // initUser must come before registerToken, which reads the auth token and school id
            // that it sets.
            messagingApp.initUser(preference.token!!, user.id!!, user.fullName!!, preference.selectedSchool?.id!!, userPhoto)

            messagingApp.registerToken(body, object : InboxContract.MessagingListener {
                override fun onSuccessRegister(firebaseToken: FirebaseToken) {
                    preference.saveFirebaseToken(firebaseToken)
                }

                override fun onSuccessUnregister() {
                }

                override fun onError(message: String) {
                    Toast.makeText(this@MessagingServiceManager, message, Toast.LENGTH_SHORT).show()
                }
            })
            Log.d("RefreshToken", "----------> $token")
        }
    }
}
