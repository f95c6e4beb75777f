/*
 * Gson maps a nullable read flag under the JSON key read.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class UpdateMessage(
	@SerializedName("read")
	var read: Boolean?
)
