// Stand-in for play-services-maps (com.google.android.gms:play-services-maps): needs Google Play services, which this build does not use.
package com.google.android.gms.maps.model

class MarkerOptions {
    internal var latLng: LatLng? = null

    fun position(latLng: LatLng): MarkerOptions = apply { this.latLng = latLng }
}
