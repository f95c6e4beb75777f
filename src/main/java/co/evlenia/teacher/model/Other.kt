/*
 * Gson model for a person record: name, phone number and identifying fields.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * gender, id, parent_type and user_id are typed Any?, so Gson stores whatever JSON type arrives.
 */
data class Other(
    @SerializedName("full_name")
    var fullName: String?,
    @SerializedName("gender")
    var gender: Any?,
    @SerializedName("id")
    var id: Any?,
    @SerializedName("parent_type")
    var parentType: Any?,
    @SerializedName("phone_number")
    var phoneNumber: String?,
    @SerializedName("user_id")
    var userId: Any?
)
