// Stand-in for firebase-messaging (com.google.firebase:firebase-messaging): it needs Google Play services, which this build does not use.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

/**
 * Started with the action com.google.firebase.MESSAGING_EVENT: an intent with a "token" extra
 * reports a new token, any other one a message whose extras hold its fields ("from", ...).
 */
open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val token = intent?.getStringExtra("token")
        when {
            token != null -> onNewToken(token)
            intent != null -> onMessageReceived(RemoteMessage(intent.extras ?: Bundle()))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
