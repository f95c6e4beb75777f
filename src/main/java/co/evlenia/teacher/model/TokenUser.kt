/*
 * Gson fills this from a user object's email and id.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class TokenUser(
	@SerializedName("email")
	var email: String?,
	@SerializedName("id")
	var id: String?
)
