/*
 * Gson reads a subject answer here: its data and status code, each possibly null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class SubjectResponse(
    @SerializedName("data")
    var data: DataSubject?,
    @SerializedName("status_code")
    var statusCode: Int?
)
