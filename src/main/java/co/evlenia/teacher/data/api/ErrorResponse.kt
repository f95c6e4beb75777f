/*
 * Holds the error object Gson reads from a response's JSON error field.
 */
package co.evlenia.teacher.data.api

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
        @SerializedName("error") val error: ErrorData
)
