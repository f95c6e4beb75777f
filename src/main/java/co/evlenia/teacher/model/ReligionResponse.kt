/*
 * Gson model of a reply listing religions, each with an id, name and code, nested under a data
 * wrapper.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class ReligionResponse(
    @SerializedName("data")
    var data: Data?
) {
    data class Data(
        @SerializedName("regions")
        var religions: MutableList<Religion>?
    )

    data class Religion(
        @SerializedName("id")
        var id: String?,
        @SerializedName("name")
        var name: String?,
        @SerializedName("code")
        var code: String?
    )
}
