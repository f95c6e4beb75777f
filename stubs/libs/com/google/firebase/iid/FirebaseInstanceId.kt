// Stand-in for firebase-iid (com.google.firebase:firebase-iid): its tokens come from Google Play services, which this build does not use.
package com.google.firebase.iid

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

/**
 * Hands out a token made on the device (a random UUID, kept in the app's SharedPreferences), since
 * no token can be had from Firebase's servers. Like the real one, it needs the default FirebaseApp.
 */
class FirebaseInstanceId private constructor(private val context: Context) {

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(InstanceIdResult(token()))

    @Synchronized
    private fun token(): String {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        return preferences.getString(KEY_TOKEN, null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString(KEY_TOKEN, it).apply() }
    }

    companion object {
        private const val PREFERENCES = "com.google.firebase.iid"
        private const val KEY_TOKEN = "token"
        private var instance: FirebaseInstanceId? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseInstanceId =
            instance ?: FirebaseInstanceId(FirebaseApp.getInstance().applicationContext).also { instance = it }
    }
}
