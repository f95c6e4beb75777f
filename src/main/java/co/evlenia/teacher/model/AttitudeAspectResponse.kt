/*
 * Wraps AttitudeAspectData under "data" beside an integer "status_code"; either may be null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttitudeAspectResponse(
    @SerializedName("data") var `data`: AttitudeAspectData?,
    @SerializedName("status_code") var statusCode: Int?
)
