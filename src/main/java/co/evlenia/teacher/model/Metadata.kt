/*
 * Gson model that maps attendance, class, student, subject and status JSON keys onto properties.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * Every value, including is_accepted, is kept as a nullable String and is never parsed further.
 */
data class Metadata(
    @SerializedName("attendance_date")
    var attendanceDate: String?,
    @SerializedName("attendance_type")
    var attendanceType: String?,
    @SerializedName("class_id")
    var classId: String?,
    @SerializedName("student_id")
    var studentId: String?,
    @SerializedName("school_subject_id")
    var schoolSubjectId: String?,
    @SerializedName("status")
    var status: String?,
    @SerializedName("is_accepted")
    var isAccepted: String?
)
