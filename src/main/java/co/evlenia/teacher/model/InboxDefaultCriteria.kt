/*
 * Gson-mapped filter of recipient uid, deleted flag and intent, where the "recipient.uid" key is
 * one literal dotted name, not a nested path.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class InboxDefaultCriteria(

	@field:SerializedName("recipient.uid")
	var recipientuid: String?,

	@field:SerializedName("deleted")
	var deleted: Boolean?,

	@field:SerializedName("intent")
	var intent: String?
)
