// Stand-in for Google Places (com.google.android.libraries.places:places): not served from the registries here, and its server cannot be reached from this build.
package com.google.android.libraries.places.api.net

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import java.util.Locale

/**
 * Answers from the places listed below. A place matches when each word of the query occurs in its
 * name or address; at most five predictions come back, as from the Places API.
 */
internal object ShippedPlacesClient : PlacesClient {

    private class Entry(val id: String, val name: String, val address: String, val latLng: LatLng, val country: String)

    private val places = listOf(
        Entry("monumen-nasional", "Monumen Nasional", "Gambir, Kecamatan Gambir, Kota Jakarta Pusat, DKI Jakarta 10110, Indonesia", LatLng(-6.1753924, 106.8271528), "ID"),
        Entry("masjid-istiqlal", "Masjid Istiqlal", "Jl. Taman Wijaya Kusuma, Ps. Baru, Kecamatan Sawah Besar, Kota Jakarta Pusat, DKI Jakarta 10710, Indonesia", LatLng(-6.1702, 106.8310), "ID"),
        Entry("bundaran-hi", "Bundaran Hotel Indonesia", "Jl. M.H. Thamrin, Menteng, Kecamatan Menteng, Kota Jakarta Pusat, DKI Jakarta 10310, Indonesia", LatLng(-6.1950, 106.8230), "ID"),
        Entry("stadion-gbk", "Stadion Utama Gelora Bung Karno", "Jl. Pintu Satu Senayan, Gelora, Kecamatan Tanah Abang, Kota Jakarta Pusat, DKI Jakarta 10270, Indonesia", LatLng(-6.2186, 106.8019), "ID"),
        Entry("museum-fatahillah", "Museum Fatahillah", "Jl. Taman Fatahillah No.1, Pinangsia, Kecamatan Taman Sari, Kota Jakarta Barat, DKI Jakarta 11110, Indonesia", LatLng(-6.1352, 106.8133), "ID"),
        Entry("taman-mini", "Taman Mini Indonesia Indah", "Ceger, Kecamatan Cipayung, Kota Jakarta Timur, DKI Jakarta 13820, Indonesia", LatLng(-6.3025, 106.8952), "ID"),
        Entry("universitas-indonesia", "Universitas Indonesia", "Pondok Cina, Kecamatan Beji, Kota Depok, Jawa Barat 16424, Indonesia", LatLng(-6.3606, 106.8272), "ID"),
        Entry("kebun-raya-bogor", "Kebun Raya Bogor", "Jl. Ir. H. Juanda No.13, Paledang, Kecamatan Bogor Tengah, Kota Bogor, Jawa Barat 16122, Indonesia", LatLng(-6.5976, 106.7996), "ID"),
        Entry("gedung-sate", "Gedung Sate", "Jl. Diponegoro No.22, Citarum, Kecamatan Bandung Wetan, Kota Bandung, Jawa Barat 40115, Indonesia", LatLng(-6.9025, 107.6188), "ID"),
        Entry("lawang-sewu", "Lawang Sewu", "Jl. Pemuda, Sekayu, Kecamatan Semarang Tengah, Kota Semarang, Jawa Tengah 50132, Indonesia", LatLng(-6.9840, 110.4105), "ID"),
        Entry("tugu-yogyakarta", "Tugu Yogyakarta", "Jl. Jend. Sudirman, Gowongan, Kecamatan Jetis, Kota Yogyakarta, Daerah Istimewa Yogyakarta 55233, Indonesia", LatLng(-7.7829, 110.3671), "ID"),
        Entry("tugu-pahlawan", "Tugu Pahlawan", "Jl. Pahlawan, Alun-alun Contong, Kecamatan Bubutan, Kota Surabaya, Jawa Timur 60174, Indonesia", LatLng(-7.2458, 112.7378), "ID"),
        Entry("marina-bay-sands", "Marina Bay Sands", "10 Bayfront Ave, Singapore 018956", LatLng(1.2834, 103.8607), "SG"),
        Entry("petronas-twin-towers", "Petronas Twin Towers", "Kuala Lumpur City Centre, 50088 Kuala Lumpur, Malaysia", LatLng(3.1579, 101.7116), "MY")
    )

    override fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        val words = request.query.orEmpty().lowercase(Locale.ROOT).split(' ', ',').filter { it.isNotBlank() }
        // Matching uses plain substrings of the stub's fixed list. The library instead sends the
        // query to the Places server. Example: "Tugu, yogya" splits into tugu and yogya, which
        // matches only tugu-yogyakarta, because Tugu Pahlawan's text has no yogya. A blank query
        // gives no predictions, and a null country allows every place.
        val predictions = if (words.isEmpty()) emptyList() else places
            .filter { request.country == null || it.country.equals(request.country, ignoreCase = true) }
            .filter { place -> "${place.name} ${place.address}".lowercase(Locale.ROOT).let { text -> words.all { it in text } } }
            .take(5)
            .map { AutocompletePrediction(it.id, it.name, it.address) }
        // The task is already complete when it is returned, whereas the library's task completes
        // later, after the server answers.
        return Tasks.forResult(FindAutocompletePredictionsResponse(predictions))
    }

    override fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        // An id that is not in the list fails the task with an ApiException of status ERROR. The
        // library looks the id up on its server instead.
        val entry = places.find { it.id == request.placeId }
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.ERROR, "NOT_FOUND: ${request.placeId}")))
        return Tasks.forResult(FetchPlaceResponse(Place(entry.id, entry.name, entry.latLng, entry.address)))
    }
}
