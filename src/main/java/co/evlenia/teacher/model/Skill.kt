/*
 * Holds a rank and a score that Gson parses; either can be null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class Skill (
        @SerializedName("rank")
        var rank : Int?,
        @SerializedName("score")
        var score: Double?
)
