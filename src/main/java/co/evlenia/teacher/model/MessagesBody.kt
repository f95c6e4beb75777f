/*
 * Gson model whose single key is the literal flat name "recipient.uid", not a nested recipient
 * object.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class MessagesBody(
    @SerializedName("recipient.uid")
    var recipientuid: String?
)
