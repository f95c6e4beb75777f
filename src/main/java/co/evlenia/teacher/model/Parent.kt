/*
 * Holds one record decoded by Gson from JSON, binding each snake_case key to a camelCase property
 * through @SerializedName.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var, so a key absent from the JSON stays null and callers must
 * null-check; sender and subject_schedule_info nest other model types, the latter as a list, while
 * dates stay raw strings.
 */
data class Parent(
    @SerializedName("user_id")
    var userId: String?,
    @SerializedName("parent_message_id")
    var parentMessageId: String?,
    @SerializedName("message_id")
    var messageId: String?,
    @SerializedName("attachment")
    var attachment: String?,
    @SerializedName("created_at")
    var createdAt: String?,
    @SerializedName("description")
    var description: String?,
    @SerializedName("sender")
    var sender: Sender?,
    @SerializedName("status")
    var status: String?,
    @SerializedName("status_text")
    var statusText: String?,
    @SerializedName("start_date")
    var startDate: String?,
    @SerializedName("end_date")
    var endDate: String?,
    @SerializedName("start_day")
    var startDay: String?,
    @SerializedName("end_day")
    var endDay: String?,
    @SerializedName("subject_schedule_info")
    var subjectSchedulesInfo: List<SubjectScheduleInfo>?
)
