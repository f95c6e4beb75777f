/*
 * One subject with its time text, read by Gson; both may be null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class SubjectScheduleInfo(
    @SerializedName("subject")
    var subject: String?,
    @SerializedName("time")
    var time: String?
)
