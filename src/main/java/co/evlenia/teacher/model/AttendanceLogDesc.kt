/*
 * Gson model carrying a single nullable attendance log "description" text.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttendanceLogDesc(
    @SerializedName("description")
    var description: String?
)
