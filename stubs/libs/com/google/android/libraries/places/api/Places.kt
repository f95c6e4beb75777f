// Stand-in for Google Places (com.google.android.libraries.places:places): not served from the registries here, and its server cannot be reached from this build.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.api.net.ShippedPlacesClient
import java.util.Locale

object Places {
    @JvmStatic
    fun initialize(context: Context, apiKey: String, locale: Locale?) {
    }

    @JvmStatic
    fun createClient(context: Context): PlacesClient = ShippedPlacesClient
}
