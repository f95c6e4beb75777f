/*
 * UserAttitude's ids plus the class name and full name, each read by Gson from its JSON key and
 * possibly null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class UserAttitudeAssessment(
    @SerializedName("class_id")
    var classId: String?,
    @SerializedName("class_name")
    var className: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("user_id")
    var userId: String?,
    @SerializedName("full_name")
    var fullName: String?
)
