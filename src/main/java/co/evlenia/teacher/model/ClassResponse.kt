/*
 * API response envelope that pairs a DataClass payload with its numeric status code.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class ClassResponse(

    @field:SerializedName("data")
    var data: DataClass?,

    @field:SerializedName("status_code")
    var statusCode: Int?
)
