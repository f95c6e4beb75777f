/*
 * Gives a typed shape to attendance, student, school and schedule details, read by Gson through
 * each SerializedName key. Every property is nullable, so any key the payload omits is left null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * Dates, days, status and isAccepted are plain strings, so comparisons must use the text as sent;
 * the Kotlin name subjectSchedulesInfo is bound to the key subject_schedule_info by its
 * annotation.
 */
data class InboxDetailMetadata(
        @SerializedName("attendance_id")
        var attendanceId: String?,
        @SerializedName("attendance_type")
        var attendanceType: String?,
        @SerializedName("description")
        var description: String?,
        @SerializedName("homeroom_class_id")
        var homeroomClassId: String?,
        @SerializedName("is_accepted")
        var isAccepted: String?,
        @SerializedName("school_id")
        var schoolId: String?,
        @SerializedName("school_subject_id")
        var schoolSubjectId: String?,
        @SerializedName("start_date")
        var startDate: String?,
        @SerializedName("end_date")
        var endDate: String?,
        @SerializedName("start_day")
        var startDay: String?,
        @SerializedName("end_day")
        var endDay: String?,
        @SerializedName("status")
        var status: String?,
        @SerializedName("student_id")
        var studentId: String?,
        @SerializedName("student_name")
        var studentName: String?,
        @SerializedName("user_id")
        var userId: String?,
        @SerializedName("subject_schedule_info")
        var subjectSchedulesInfo: List<SubjectScheduleInfo>?
)
