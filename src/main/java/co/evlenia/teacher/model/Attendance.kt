/*
 * Holds one attendance record that Gson maps from JSON, with each property bound to a snake_case
 * key by @SerializedName.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so an absent key leaves that property null.
 */
data class Attendance (
        @SerializedName("attendance_logs") var attendanceLogs: AttendanceLogs?,
        @SerializedName("attendance_type") var attendanceType : String?,
        @SerializedName("pic_note") var picNote: String?,
        @SerializedName("pic_note_desc") var picNoteDesc: String?,
        @SerializedName("status") var status: String?,
        @SerializedName("user_id") var userId: String?,
        @SerializedName("user_note") var userNote: String?,
        @SerializedName("user_note_desc") var userNoteDesc: String?
)
