/*
 * Gson envelope pairing an AttendanceData payload under "data" with a numeric "status_code".
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttendanceResponse(
    @SerializedName("data")
    var data: AttendanceData?,
    @SerializedName("status_code")
    var statusCode: Int?
)
