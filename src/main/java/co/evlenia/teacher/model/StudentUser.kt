/*
 * Describes one student record in a Gson JSON reply. It holds name, gender and id strings beside
 * nested AttendanceReport, ClassRank and Student objects, each mapped from its snake_case key.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the reply leaves null.
 */
data class StudentUser (
        @SerializedName("attendance_report")
        var attendanceReport: AttendanceReport?,
        @SerializedName("class_rank")
        var classRank: ClassRank?,
        @SerializedName("full_name")
        var fullName: String?,
        @SerializedName("gender")
        var gender: String?,
        @SerializedName("id")
        var id: String?,
        @SerializedName("student")
        var student: Student?
)
