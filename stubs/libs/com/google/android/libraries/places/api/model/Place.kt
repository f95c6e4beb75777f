// Stand-in for Google Places (com.google.android.libraries.places:places): not served from the registries here, and its server cannot be reached from this build.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place internal constructor(val id: String?, val name: String?, val latLng: LatLng?, val address: String?) {

    enum class Field { ID, NAME, LAT_LNG, ADDRESS }
}
