package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable, since School writes it into a Parcel with writeValue.
 */
data class FullAddress(
    @SerializedName("subarea")
    var subarea: String?,
    @SerializedName("city")
    var city: String?
) : Serializable
