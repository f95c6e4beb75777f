/*
 * Gson fills this from one JSON object carrying a status, its text, a description, creation time,
 * sender and attachment.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class Teacher(
	@SerializedName("attachment")
	var attachment: Attachment?,
	@SerializedName("created_at")
	var createdAt: String?,
	@SerializedName("description")
	var description: String?,
	@SerializedName("sender")
	var sender: Sender?,
	@SerializedName("status")
	var status: String?,
	@SerializedName("status_text")
	var statusText: String?
)
