/*
 * Holds one attendance-related record as Gson maps it from JSON, with every value kept as a
 * nullable string, including the acceptance flag and the status.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null.
 */
data class ChildMetadata(

    @field:SerializedName("attendance_date")
    var attendanceDate: String?,

    @field:SerializedName("attendance_id")
    var attendanceId: String?,

    @field:SerializedName("attendance_type")
    var attendanceType: String?,

    @field:SerializedName("is_accepted")
    var isAccepted: String?,

    @field:SerializedName("pic_id")
    var picId: String?,

    @field:SerializedName("related_id")
    var relatedId: String?,

    @field:SerializedName("school_id")
    var schoolId: String?,

    @field:SerializedName("status")
    var status: String?,

    @field:SerializedName("user_id")
    var userId: String?
)
