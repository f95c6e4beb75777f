/*
 * Gson reply that pairs a StudentUserData payload with the integer status_code sent with it.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class StudentUserResponse (
    @SerializedName("data")
    var data: StudentUserData?,
    @SerializedName("status_code")
    var statusCode : Int?
)
