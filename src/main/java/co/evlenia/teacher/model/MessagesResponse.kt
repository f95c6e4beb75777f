/*
 * Gson model for one page of messages, together with the offset and the deleted, read, unread and
 * total counters from the same JSON response.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so callers must null-check each one before use.
 */
data class MessagesResponse(
    @SerializedName("data")
    var messagesData: List<MessagesData>?,
    @SerializedName("deleted_count")
    var deletedCount: Int?,
    @SerializedName("offset")
    var offset: Int?,
    @SerializedName("read_count")
    var readCount: Int?,
    @SerializedName("total_count")
    var totalCount: Int?,
    @SerializedName("unread_count")
    var unreadCount: Int?
)
