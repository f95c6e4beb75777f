// Stand-in for play-services-maps (com.google.android.gms:play-services-maps): needs Google Play services, which this build does not use.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

/** Where to move the camera; a null zoom keeps the current one. */
class CameraUpdate internal constructor(internal val target: LatLng, internal val zoom: Float?)
