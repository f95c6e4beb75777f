/*
 * Holds the "attitude_scores" list of AttitudeScore entries that Gson maps from JSON.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttitudeScoreData(
    @SerializedName("attitude_scores") var attitudeScores: List<AttitudeScore>?
)
