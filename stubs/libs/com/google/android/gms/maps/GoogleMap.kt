// Stand-in for play-services-maps (com.google.android.gms:play-services-maps): needs Google Play services, which this build does not use.
package com.google.android.gms.maps

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sinh

/**
 * The map's state (camera target and zoom, markers) without tiles: the map view lists it as text,
 * and a tap on the view is turned into the LatLng under it (Web Mercator, 256 dp tiles).
 */
class GoogleMap internal constructor() {

    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng)
    }

    val uiSettings = UiSettings()
    /**
     * This is a plain flag here. In the library, setting it without a location permission throws
     * SecurityException.
     */
    var isMyLocationEnabled = false

    private var target = LatLng(0.0, 0.0)
    private var zoom = 2f
    private val markers = mutableListOf<LatLng>()
    private var clickListener: OnMapClickListener? = null
    private var view: TextView? = null

    fun moveCamera(update: CameraUpdate) {
        target = update.target
        update.zoom?.let { zoom = it }
        render()
    }

    /**
     * Moves at once with no animation, unlike the library, which animates the camera over time.
     */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    /**
     * Returns nothing, unlike the library, which returns the new Marker.
     */
    fun addMarker(options: MarkerOptions) {
        options.latLng?.let { markers.add(it) }
        render()
    }

    fun clear() {
        markers.clear()
        render()
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        clickListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    internal fun attach(view: TextView) {
        this.view = view
        val slop = ViewConfiguration.get(view.context).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> { downX = event.x; downY = event.y }
                MotionEvent.ACTION_UP -> if (abs(event.x - downX) < slop && abs(event.y - downY) < slop) {
                    val density = v.resources.displayMetrics.density
                    clickListener?.onMapClick(latLngAt((event.x - v.width / 2f) / density, (event.y - v.height / 2f) / density))
                }
            }
            true
        }
        render()
    }

    /** The point dx, dy dp away from the camera target. */
    private fun latLngAt(dx: Float, dy: Float): LatLng {
        val world = 256.0 * 2.0.pow(zoom.toDouble())
        val sinLat = sin(Math.toRadians(target.latitude))
        val x = (target.longitude + 180.0) / 360.0 * world + dx
        val y = (0.5 - ln((1 + sinLat) / (1 - sinLat)) / (4 * PI)) * world + dy
        return LatLng(Math.toDegrees(atan(sinh(PI * (1 - 2 * y / world)))), x / world * 360.0 - 180.0)
    }

    private fun render() {
        val text = StringBuilder(String.format(Locale.US, "%.5f, %.5f (zoom %.0f)", target.latitude, target.longitude, zoom))
        for (marker in markers) text.append(String.format(Locale.US, "\n\u25CF %.5f, %.5f", marker.latitude, marker.longitude))
        view?.text = text
    }
}
