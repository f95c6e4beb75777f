/*
 * One per-user entry for AttendanceSubjectPost.attendances, sending userId under the JSON key
 * "user_id".
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttendancePostBody(
    @SerializedName("status") var status: String?,
    @SerializedName("user_id") var userId: String?
)
