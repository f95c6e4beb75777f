/*
 * Gson envelope for a single schedule detail fetch: the record under data plus the numeric
 * status_code.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class ScheduleDetailResponse(
        @field:SerializedName("data") var data: ScheduleDetailData?,
        @field:SerializedName("status_code") var statusCode: Int?
)
