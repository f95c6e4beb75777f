/*
 * Gson model of one message with its text, attachments, read and deleted flags, timestamps and
 * nested link, sender, recipient and metadata objects.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var, so keys missing from the JSON stay null; timestamps stay
 * unparsed strings and id is read from the "_id" key.
 */
data class MessagesData(
    @SerializedName("attachments")
    var attachments: List<String>?,
    @SerializedName("body")
    var body: String?,
    @SerializedName("created_at")
    var createdAt: String?,
    @SerializedName("deleted")
    var deleted: Boolean?,
    @SerializedName("_id")
    var id: String?,
    @SerializedName("intent")
    var intent: String?,
    @SerializedName("metadata")
    var metadata: Metadata?,
    @SerializedName("link")
    var link: Link?,
    @SerializedName("read")
    var read: Boolean?,
    @SerializedName("recipient")
    var recipient: Recipient?,
    @SerializedName("sender")
    var sender: MessageSender?,
    @SerializedName("title")
    var title: String?,
    @SerializedName("updated_at")
    var updatedAt: String?
)
