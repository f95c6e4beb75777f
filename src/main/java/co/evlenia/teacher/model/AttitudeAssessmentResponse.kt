/*
 * Wraps AttitudeAssessmentData under "data" beside an integer "status_code"; either may be null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttitudeAssessmentResponse(
    @SerializedName("data") var `data`: AttitudeAssessmentData?,
    @SerializedName("status_code") var statusCode: Int?
)
