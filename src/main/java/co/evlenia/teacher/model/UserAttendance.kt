package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * One student's row of an attendance list: the student and the attendance, either possibly null.
 */
data class UserAttendance(
    @SerializedName("attendance")
    var attendance: Attendance?,
    @SerializedName("user")
    var user: AttendanceUser?
)
