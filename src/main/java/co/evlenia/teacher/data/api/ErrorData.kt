/*
 * Gson maps the JSON keys code, http_code and message onto these three fields.
 */
package co.evlenia.teacher.data.api

import com.google.gson.annotations.SerializedName

data class ErrorData(
        @SerializedName("code") var code: Int,
        @SerializedName("http_code") var httpCode: Int,
        @SerializedName("message") var message: String
)
