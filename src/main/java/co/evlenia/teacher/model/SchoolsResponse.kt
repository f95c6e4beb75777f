/*
 * Response envelope pairing a nullable SchoolData, read from "data", with a nullable integer
 * "status_code".
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class SchoolsResponse(
    @SerializedName("data") var data : SchoolData?,
    @SerializedName("status_code") var statusCode: Int?
)
