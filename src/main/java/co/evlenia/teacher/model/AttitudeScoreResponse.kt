/*
 * Wraps AttitudeScoreData under "data" alongside an integer "status_code"; either may be null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttitudeScoreResponse(
    @SerializedName("data") var `data`: AttitudeScoreData?,
    @SerializedName("status_code") var statusCode: Int?
)
