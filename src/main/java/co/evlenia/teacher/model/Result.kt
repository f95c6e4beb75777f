/*
 * Gson model that holds address components; the list stays null when its key is absent.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("address_components")
    val address_components: List<AddressComponent>?
)
