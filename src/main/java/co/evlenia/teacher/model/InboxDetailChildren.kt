/*
 * Gson-mapped form of one inbox message. It carries the message's place in a thread through
 * ancestors, depth and parent_message. It also holds read and deleted flags, sender and recipient
 * objects, and created and updated times kept as raw strings.
 */
package co.evlenia.teacher.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * metadata stays a raw JsonObject, so any keys it holds pass through untyped. "_id" maps to id and
 * "__v" maps to v, while "uid" is its own key, so id and uid are separate values.
 */
data class InboxDetailChildren(

    @field:SerializedName("ancestors")
    var ancestors: List<String?>?,

    @field:SerializedName("attachments")
    var attachments: List<String?>?,

    @field:SerializedName("body")
    var body: String?,

    @field:SerializedName("created_at")
    var createdAt: String?,

    @field:SerializedName("deleted")
    var deleted: Boolean?,

    @field:SerializedName("depth")
    var depth: Int?,

    @field:SerializedName("_id")
    var id: String?,

    @field:SerializedName("intent")
    var intent: String?,

    @field:SerializedName("metadata")
    var metadata: JsonObject?,

    @field:SerializedName("parent_message")
    var parentMessage: String?,

    @field:SerializedName("read")
    var read: Boolean?,

    @field:SerializedName("recipient")
    var recipient: Recipient?,

    @field:SerializedName("sender")
    var sender: InboxDetailSender?,

    @field:SerializedName("title")
    var title: String?,

    @field:SerializedName("uid")
    var uid: String?,

    @field:SerializedName("updated_at")
    var updatedAt: String?,

    @field:SerializedName("__v")
    var v: Int?
)
