package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * A student of an attitude assessment: class id, record id (null for a new one) and user id.
 */
data class UserAttitude(
    @SerializedName("class_id")
    var classId: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("user_id")
    var userId: String?
)
