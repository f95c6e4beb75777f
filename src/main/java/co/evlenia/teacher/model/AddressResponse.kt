/*
 * Describes a JSON payload read with Gson, where each @SerializedName maps a snake_case key to a
 * property, and the address sits two levels down, under data and then address.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AddressResponse(
    @SerializedName("data")
    var data: Data?
) {
    data class Data(
        @SerializedName("address")
        var address: Address?
    )

    /**
     * Every property is nullable, so a caller has to check values such as latitude and longitude
     * before using them.
     */
    data class Address(
        @SerializedName("id")
        var id: String?,
        @SerializedName("latitude")
        var latitude: Double?,
        @SerializedName("longitude")
        var longitude: Double?,
        @SerializedName("place_id")
        var placeId: String?,
        @SerializedName("street")
        var street: String?,
        @SerializedName("postal_code")
        var postalCode: String?
    )
}
