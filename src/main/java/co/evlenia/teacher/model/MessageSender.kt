/*
 * Gson model of the sender nested in MessagesData; each field is a nullable string mapped by its
 * JSON key.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class MessageSender(
    @SerializedName("device")
    var device: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("uid")
    var uid: String?,
    @SerializedName("photo")
    var photo: String?
)
