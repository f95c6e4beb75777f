/*
 * Carries the Assessments object that Gson maps from the JSON "assessments" key.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttitudeAssessmentData(

    @SerializedName("assessments") var assessments: Assessments?
)
