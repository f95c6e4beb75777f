/*
 * Describes a homeroom attendance submission whose date, type, identifiers and AttendancePostBody
 * list Gson maps to snake_case JSON keys.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * With Gson's default settings, properties left null are omitted when it serializes this object.
 */
data class AttendanceHomeroomPost (
        @SerializedName("attendance_date") var attendanceDate: String?,
        @SerializedName("attendance_type") var attendanceType: String?,
        @SerializedName("attendances") var attendances: List<AttendancePostBody>?,
        @SerializedName("class_id") var classId: String?,
        @SerializedName("pic_id") var picId: String?,
        @SerializedName("school_id") var schoolId: String?
)
