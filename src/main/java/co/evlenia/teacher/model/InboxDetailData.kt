/*
 * Holds one inbox message as parsed by Gson, with each property bound to the JSON key in its
 * SerializedName annotation. Every property is nullable and var, so a key the payload leaves out
 * arrives as null and callers must check before use.
 */
package co.evlenia.teacher.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Timestamps stay as raw strings and metadata stays an untyped JsonObject, so its keys must be
 * read or converted separately, for example into InboxDetailMetadata with Gson.
 */
data class InboxDetailData(
        @SerializedName("ancestors")
        var ancestors: List<String>?,
        @SerializedName("attachments")
        var attachments: List<String>?,
        @SerializedName("body")
        var body: String?,
        @SerializedName("children")
        var children: List<InboxDetailChildren>?,
        @SerializedName("created_at")
        var createdAt: String?,
        @SerializedName("deleted")
        var deleted: Boolean?,
        @SerializedName("_id")
        var id: String?,
        @SerializedName("intent")
        var intent: String?,
        @SerializedName("metadata")
        var metadata: JsonObject?,
        @SerializedName("parent_message")
        var parentMessage: String?,
        @SerializedName("read")
        var read: Boolean?,
        @SerializedName("recipient")
        var recipient: InboxDetailRecipient?,
        @SerializedName("sender")
        var sender: InboxDetailSender?,
        @SerializedName("title")
        var title: String?,
        @SerializedName("uid")
        var uid: String?,
        @SerializedName("updated_at")
        var updatedAt: String?
)
