/*
 * Gson-mapped reply holding a "data" payload and a numeric "status_code".
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class UpdateProfileResponse (
    @SerializedName("data")
    var data: Data?,
    @SerializedName("status_code")
    var statusCode: Int?
)
