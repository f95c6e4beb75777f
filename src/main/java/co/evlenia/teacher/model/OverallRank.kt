/*
 * Gson model pairing a nullable integer rank with a nullable score.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class OverallRank(
    @SerializedName("rank")
    var rank: Int?,
    @SerializedName("score")
    var score: Double?
)
