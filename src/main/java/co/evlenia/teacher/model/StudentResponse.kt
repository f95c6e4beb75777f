/*
 * Top-level Gson reply that wraps a StudentData payload under "data" beside an integer
 * status_code.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class StudentResponse (
        @SerializedName("data")
        var data: StudentData?,
        @SerializedName("status_code")
        var statusCode: Int?
)
