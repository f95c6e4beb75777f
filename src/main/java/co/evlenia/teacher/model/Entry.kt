/*
 * Maps a JSON record with snake_case keys id, full_name, class_id and class_name onto nullable
 * string fields.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class Entry (
    @SerializedName("class_id") var classId: String?,
    @SerializedName("class_name") var className: String?,
    @SerializedName("full_name") var fullName: String?,
    @SerializedName("id") var id: String?
)
