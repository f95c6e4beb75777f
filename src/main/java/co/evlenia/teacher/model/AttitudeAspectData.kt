/*
 * Holds the "attitude_aspects" list Gson maps from JSON; an absent key stays null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttitudeAspectData(
    @SerializedName("attitude_aspects") var attitudeAspects: List<AttitudeAspect>?
)
