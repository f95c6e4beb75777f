/*
 * Pairs an Assessment with a "mode" string, with Gson keys set by SerializedName.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttitudeAssessmentBody(
    @SerializedName("assessment") var assessment: Assessment?,
    @SerializedName("mode") var mode: String?
)
