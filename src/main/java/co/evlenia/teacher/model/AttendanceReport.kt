/*
 * Gson model holding one nullable integer attendance "percentage".
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttendanceReport(
    @SerializedName("percentage")
    var percentage: Int?
)
