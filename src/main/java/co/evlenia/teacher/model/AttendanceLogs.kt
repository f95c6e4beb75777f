/*
 * Gson model pairing an attendance status string with nullable parent and teacher objects.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttendanceLogs(
    @SerializedName("parent")
    var parent: Parent?,
    @SerializedName("status")
    var status: String?,
    @SerializedName("teacher")
    var teacher: Teacher?
)
