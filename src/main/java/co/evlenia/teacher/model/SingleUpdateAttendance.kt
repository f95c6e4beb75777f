/*
 * Carries one attendance record for a user, placed by school, class and subject ids, with type,
 * status, a nested log and a start/end range; the dates stay unparsed strings.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class SingleUpdateAttendance(
    @SerializedName("attendance_log") var attendanceLog: AttendanceLogDesc?,
    @SerializedName("attendance_type") var attendanceType: String?,
    @SerializedName("class_id") var classId: String?,
    @SerializedName("start_date") var startDate: String?,
    @SerializedName("end_date") var endDate: String?,
    @SerializedName("school_id") var schoolId: String?,
    @SerializedName("status") var status: String?,
    @SerializedName("user_id") var userId: String?,
    @SerializedName("school_subject_id") var schoolSubjectId: String?)
