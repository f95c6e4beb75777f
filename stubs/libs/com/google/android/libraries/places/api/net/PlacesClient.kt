// Stand-in for Google Places (com.google.android.libraries.places:places): not served from the registries here, and its server cannot be reached from this build.
package com.google.android.libraries.places.api.net

import com.google.android.gms.tasks.Task

interface PlacesClient {
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse>

    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse>
}
