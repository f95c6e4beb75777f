/*
 * Request body for adding a schedule entry, with each field serialized under a bracketed
 * activity_schedule key.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, and Gson's default settings leave null fields out of the output.
 */
data class AddScheduleBody(
    @SerializedName("activity_schedule[start_time]")
    var startTime: String?,
    @SerializedName("activity_schedule[end_time]")
    var endTime: String?,
    @SerializedName("activity_schedule[classs_id]")
    var classId: String?,
    @SerializedName("activity_schedule[description]")
    var desc: String?
)
