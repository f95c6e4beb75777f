/*
 * Reads JSON shaped as data.formats, a list whose elements each carry id, name and drawable
 * strings.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class FileFormats (
    @SerializedName("data") var data: Data?
) {

    /**
     * Inside FileFormats, Data means this nested class, not co.evlenia.teacher.model.Data.
     */
    data class Data (
        @SerializedName("formats") var formats: List<Format>?
    )

    /**
     * All three fields are nullable, so a format lacking a key still deserializes with null there.
     */
    data class Format (
        @SerializedName("drawable") var drawable: String?,
        @SerializedName("id") var id: String?,
        @SerializedName("name") var name: String?
    )
}
