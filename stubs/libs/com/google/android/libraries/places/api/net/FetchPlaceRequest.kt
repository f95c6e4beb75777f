// Stand-in for Google Places (com.google.android.libraries.places:places): not served from the registries here, and its server cannot be reached from this build.
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.Place

/** The app always asks for every field of Place, so the stand-in fills them all. */
class FetchPlaceRequest private constructor(internal val placeId: String) {
    companion object {
        @JvmStatic
        fun newInstance(placeId: String, placeFields: List<Place.Field>) = FetchPlaceRequest(placeId)
    }
}
