/*
 * Wraps one SingleUpdateAttendance with message ids and the anchestors list, whose entries, like
 * the list itself, may be null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class SingleUpdatePost(
    @SerializedName("anchestors") var anchestors: List<String?>?,
    @SerializedName("attendance") var attendance: SingleUpdateAttendance?,
    @SerializedName("message_id") var messageId: String?,
    @SerializedName("parent_message") var parentMessage: String?)
