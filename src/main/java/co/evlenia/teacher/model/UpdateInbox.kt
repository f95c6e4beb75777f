/*
 * Gson maps a single nullable message id under the key message_id.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class UpdateInbox(
	@SerializedName("message_id")
	var messageId: String?
)
