/*
 * Gson envelope pairing a ScheduleData payload with the response's numeric status_code.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class ScheduleResponse(
        @field:SerializedName("data") var data: ScheduleData?,
        @field:SerializedName("status_code") var statusCode: Int?
)
