/*
 * Gson wraps token data together with the reply's numeric status code.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class TokenResponse(
	@SerializedName("data")
	var data: TokenData?,
	@SerializedName("status_code")
	var statusCode: Int?
)
