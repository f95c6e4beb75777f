/*
 * Gson model of an address with names and ids for city, region and subarea, plus street, postal
 * code, coordinates and a nested FullAddress.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * Latitude, longitude, subarea and subareaId are typed Any?, so Gson returns whatever JSON value
 * arrives, such as a Double, a String or a map.
 */
data class Address(
    @SerializedName("city")
    var city: String?,
    @SerializedName("city_id")
    var cityId: Int?,
    @SerializedName("full_address")
    var fullAddress: FullAddress?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("latitude")
    var latitude: Any?,
    @SerializedName("longitude")
    var longitude: Any?,
    @SerializedName("postal_code")
    var postalCode: String?,
    @SerializedName("region")
    var region: String?,
    @SerializedName("region_id")
    var regionId: Int?,
    @SerializedName("street")
    var street: String?,
    @SerializedName("subarea")
    var subarea: Any?,
    @SerializedName("subarea_id")
    var subareaId: Any?
)
