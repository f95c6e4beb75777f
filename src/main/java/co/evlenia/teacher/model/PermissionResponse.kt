/*
 * Gson reads the letter from the data key into Data, and its sender and children fill the nested
 * types. metadata stays an untyped JsonObject, so whoever uses it reads its keys by hand. Data and
 * each child carry their own Sender.
 */
package co.evlenia.teacher.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * A parent's permission letter, read from the inbox detail; children are the replies, the latest
 * first.
 */
data class PermissionResponse(
    @SerializedName("data")
    var `data`: Data?
) {
    /**
     * The property names follow the JSON keys, except id, which comes from _id. children may be
     * null and may also hold null entries, so each one is checked before use.
     */
    data class Data(
        @SerializedName("_id")
        var id: String?,
        @SerializedName("uid")
        var uid: String?,
        @SerializedName("title")
        var title: String?,
        @SerializedName("body")
        var body: String?,
        @SerializedName("created_at")
        var createdAt: String?,
        @SerializedName("sender")
        var sender: Sender?,
        @SerializedName("metadata")
        var metadata: JsonObject?,
        @SerializedName("children")
        var children: List<PermissionChildren?>?,
        @SerializedName("attachments")
        var attachments: List<String>?
    )

    /**
     * A reply has no id, title or attachments of its own, only its time, body, sender and
     * metadata.
     */
    data class PermissionChildren(
        @SerializedName("created_at")
        var createdAt: String?,
        @SerializedName("body")
        var body: String?,
        @SerializedName("sender")
        var sender: Sender?,
        @SerializedName("metadata")
        var metadata: JsonObject?
    )

    /**
     * Has the same keys as InboxDetailSender but is a separate type, so one cannot be passed where
     * the other is expected.
     */
    data class Sender(
        @SerializedName("name")
        var name: String?,
        @SerializedName("photo")
        var photo: String?,
        @SerializedName("role")
        var role: String?
    )
}
