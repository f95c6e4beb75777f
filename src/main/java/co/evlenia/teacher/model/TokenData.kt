/*
 * Gson fills this with an auth token and its user.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class TokenData(
	@SerializedName("auth_token")
	var authToken: String?,
	@SerializedName("user")
	var user: TokenUser?
)
