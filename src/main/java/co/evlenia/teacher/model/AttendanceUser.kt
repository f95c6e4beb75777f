/*
 * Gson model of one attendance user with id, email and name parts.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttendanceUser(
    @SerializedName("email")
    var email: String?,
    @SerializedName("first_name")
    var firstName: String?,
    @SerializedName("full_name")
    var fullName: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("last_name")
    var lastName: String?
)
