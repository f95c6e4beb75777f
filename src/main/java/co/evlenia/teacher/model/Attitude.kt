/*
 * Gson model of an attitude's rank and score.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class Attitude(
    @SerializedName("rank")
    var rank: Any?,
    @SerializedName("score")
    var score: Any?
)
