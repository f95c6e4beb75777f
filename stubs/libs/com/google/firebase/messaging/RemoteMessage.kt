// Stand-in for firebase-messaging (com.google.firebase:firebase-messaging): it needs Google Play services, which this build does not use.
package com.google.firebase.messaging

import android.os.Bundle

/** A message as delivered in the extras of the service's intent. */
class RemoteMessage(private val extras: Bundle) {
    val from: String?
        get() = extras.getString("from")
}
