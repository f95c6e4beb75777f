/*
 * Describes the JSON shape of an attendance summary response so Gson can read it into Kotlin
 * objects. AttendanceIndex wraps a status code and a Data block, and Data holds aggregate counts
 * plus per-user entries. Each UserAttendance pairs a User with an Attendance whose logs branch
 * into a Teacher entry and a Parent entry, both of which use the Sender type. Every property is a
 * nullable var, so any key absent from the JSON stays null and callers must null-check at each
 * level of nesting.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttendanceIndex(
    @field:SerializedName("data")
    var data: Data?,

    @field:SerializedName("status_code")
    var statusCode: Int?
) {
    /**
     * Every count is a whole number, percentage included, because each is an Int. attendanceLog
     * and userAttendances may be null, and so may each of their elements, so iteration needs a
     * null check per item.
     */
    data class Data(
        @field:SerializedName("abstain")
        var abstain: Int?,

        @field:SerializedName("attendance_log")
        var attendanceLog: List<AttendanceLogDesc?>?,

        @field:SerializedName("attended")
        var attended: Int?,

        @field:SerializedName("last_updated_at")
        var lastUpdatedAt: String?,

        @field:SerializedName("percentage")
        var percentage: Int?,

        @field:SerializedName("permission")
        var permission: Int?,

        @field:SerializedName("present")
        var present: Int?,

        @field:SerializedName("sick")
        var sick: Int?,

        @field:SerializedName("total_users")
        var totalUsers: Int?,

        @field:SerializedName("unattended")
        var unattended: Int?,

        @field:SerializedName("user_attendances")
        var userAttendances: List<UserAttendance?>?
    )

    /**
     * One entry per user; either half can be missing independently of the other.
     */
    data class UserAttendance(
        @field:SerializedName("attendance")
        var attendance: Attendance?,

        @field:SerializedName("user")
        var user: User?
    )

    /**
     * Status, type and notes are held as raw strings; nothing here parses or checks their values.
     */
    data class Attendance(
        @field:SerializedName("attendance_logs")
        var attendanceLogs: AttendanceLogs?,

        @field:SerializedName("attendance_type")
        var attendanceType: String?,

        @field:SerializedName("pic_note")
        var picNote: String?,

        @field:SerializedName("pic_note_desc")
        var picNoteDesc: String?,

        @field:SerializedName("status")
        var status: String?,

        @field:SerializedName("user_id")
        var userId: String?,

        @field:SerializedName("user_note")
        var userNote: String?,

        @field:SerializedName("user_note_desc")
        var userNoteDesc: String?
    )

    /**
     * Splits a user's log into a teacher side and a parent side, and either side may be absent.
     */
    data class AttendanceLogs(
        @field:SerializedName("status")
        var status: String?,

        @field:SerializedName("teacher")
        var teacher: Teacher?,

        @field:SerializedName("parent")
        var parent: Parent?
    )

    /**
     * Unlike Parent, attachment here is a structured Attachment object rather than a plain string.
     */
    data class Teacher(
        @field:SerializedName("attachment")
        var attachment: Attachment?,

        @field:SerializedName("created_at")
        var createdAt: String?,

        @field:SerializedName("description")
        var description: String?,

        @field:SerializedName("sender")
        var sender: Sender?,

        @field:SerializedName("status")
        var status: String?,

        @field:SerializedName("status_text")
        var statusText: String?
    )

    /**
     * Used by both Teacher and Parent, so changing its fields changes how both sides of the log
     * are read.
     */
    data class Sender(
        @field:SerializedName("asset")
        var asset: Asset?,

        @field:SerializedName("first_name")
        var firstName: String?,

        @field:SerializedName("full_name")
        var fullName: String?,

        @field:SerializedName("gender")
        var gender: String?,

        @field:SerializedName("last_name")
        var lastName: String?
    )

    /**
     * file_size is an Int here but a String in Attachment, so the same JSON key is read into
     * different Kotlin types depending on which class holds it.
     */
    data class Asset(
        @field:SerializedName("content_type")
        var contentType: String?,

        @field:SerializedName("doc_aws_url")
        var docAwsUrl: String?,

        @field:SerializedName("file_size")
        var fileSize: Int?,

        @field:SerializedName("filename")
        var filename: String?
    )

    /**
     * id is a string, and data class equality compares all five fields, not only id.
     */
    data class User(
        @field:SerializedName("email")
        var email: String?,

        @field:SerializedName("first_name")
        var firstName: String?,

        @field:SerializedName("full_name")
        var fullName: String?,

        @field:SerializedName("id")
        var id: String?,

        @field:SerializedName("last_name")
        var lastName: String?
    )

    data class AttendanceLogDesc(
        @field:SerializedName("description")
        var description: String?
    )

    data class Attachment(
        @field:SerializedName("content_type")
        var contentType: String?,

        @field:SerializedName("doc_aws_url")
        var docAwsUrl: String?,

        @field:SerializedName("file_size")
        var fileSize: String?,

        @field:SerializedName("filename")
        var filename: String?
    )

    /**
     * Dates and days stay as the strings sent in the JSON. Because the properties are vars,
     * changing one alters this data class's equals and hashCode, so avoid doing that while an
     * instance is stored in a hash-based set or used as a map key.
     */
    data class Parent(
        @field:SerializedName("user_id")
        var userId: String?,

        @field:SerializedName("parent_message_id")
        var parentMessageId: String?,

        @field:SerializedName("message_id")
        var messageId: String?,

        @field:SerializedName("attachment")
        var attachment: String?,

        @field:SerializedName("created_at")
        var createdAt: String?,

        @field:SerializedName("description")
        var description: String?,

        @field:SerializedName("sender")
        var sender: Sender?,

        @field:SerializedName("status")
        var status: String?,

        @field:SerializedName("status_text")
        var statusText: String?,

        @field:SerializedName("start_date")
        var startDate: String?,

        @field:SerializedName("end_date")
        var endDate: String?,

        @field:SerializedName("start_day")
        var startDay: String?,

        @field:SerializedName("end_day")
        var endDay: String?,

        @field:SerializedName("subject_schedule_info")
        var subjectSchedulesInfo: List<SubjectScheduleInfo?>?
    )
}
