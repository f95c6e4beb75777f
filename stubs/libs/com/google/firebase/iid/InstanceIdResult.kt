// Stand-in for firebase-iid (com.google.firebase:firebase-iid): its tokens come from Google Play services, which this build does not use.
package com.google.firebase.iid

class InstanceIdResult internal constructor(val token: String)
