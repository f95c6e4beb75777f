// Stand-in for play-services-maps (com.google.android.gms:play-services-maps): needs Google Play services, which this build does not use.
package com.google.android.gms.maps

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** Shows a plain view for its GoogleMap, which is handed out on the main thread, after the current message. */
class SupportMapFragment : Fragment() {

    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF))
            map.attach(this)
        }

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
