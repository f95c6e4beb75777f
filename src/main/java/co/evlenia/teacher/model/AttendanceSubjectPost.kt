/*
 * Gson payload describing attendance for one date, class, subject and school, with an
 * AttendancePostBody status for each listed user.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttendanceSubjectPost(
    @SerializedName("attendance_date")
    var attendanceDate: String?,
    @SerializedName(value = "attendance_type")
    var attendanceType: String?,
    @SerializedName("attendances")
    var attendances: List<AttendancePostBody>?,
    @SerializedName("class_id")
    var classId: String?,
    @SerializedName("school_subject_id")
    var subjectId: String?,
    @SerializedName("pic_id")
    var picId: String?,
    @SerializedName("school_id")
    var schoolId: String?
)
