/*
 * Activation response with a nullable data payload and a nullable numeric status code.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class ActivateAccountResponse(
    @SerializedName("data")
    var data: ActivateAccountData?,
    @SerializedName("status_code")
    var statusCode: Int?
)
