/*
 * Holds one period record read by Gson, with start and end dates, name, type, status, and parent
 * and school ids, all kept as nullable strings.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class CurrentPeriod(
    @SerializedName("date_end")
    var dateEnd: String?,
    @SerializedName("date_start")
    var dateStart: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("parent_id")
    var parentId: String?,
    @SerializedName("period_name")
    var periodName: String?,
    @SerializedName("period_type")
    var periodType: String?,
    @SerializedName("school_id")
    var schoolId: String?,
    @SerializedName("status")
    var status: String?
)
