/*
 * Reads only status_code from the reply. Gson skips every other key in the body.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class GeneralSuccessResponse(
    @SerializedName("status_code")
    var statusCode: Int?
)
