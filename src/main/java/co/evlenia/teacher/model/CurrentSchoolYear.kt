/*
 * Holds one school-period record read by Gson, with each JSON key bound by SerializedName and both
 * dates kept as unparsed strings.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class CurrentSchoolYear (
    @SerializedName("date_end") var dateEnd: String?,
    @SerializedName("date_start") var dateStart: String?,
    @SerializedName("id") var id: String?,
    @SerializedName("parent_id") var parentId: Any?,
    @SerializedName("period_name") var periodName: String?,
    @SerializedName("period_type") var periodType: String?,
    @SerializedName("school_id") var schoolId: String?,
    @SerializedName("status") var status: String?
)
