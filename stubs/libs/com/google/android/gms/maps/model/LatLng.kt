// Stand-in for play-services-maps (com.google.android.gms:play-services-maps): needs Google Play services, which this build does not use.
package com.google.android.gms.maps.model

/** Latitude is clamped to -90..90 degrees, longitude wrapped into -180..180. */
class LatLng(latitude: Double, longitude: Double) {
    @JvmField
    val latitude: Double = latitude.coerceIn(-90.0, 90.0)

    @JvmField
    val longitude: Double = if (longitude in -180.0..180.0) longitude else ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0

    override fun toString() = "lat/lng: ($latitude,$longitude)"
}
