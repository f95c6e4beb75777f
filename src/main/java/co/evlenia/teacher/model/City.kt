/*
 * A city's numeric id, name and slug as Gson reads them, each null when its key is missing.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class City(
    @field:SerializedName("id")
    var id: Int?,
    @field:SerializedName("name")
    var name: String?,
    @field:SerializedName("slug")
    var slug: String?
)
