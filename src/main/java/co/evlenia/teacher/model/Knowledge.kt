package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * Rank and score are typed Any, so Gson keeps whatever JSON type arrives.
 */
data class Knowledge
/**
 * Instantiates a new knowledge.
 *
 * @param rank the rank
 * @param score the score
 */
(
        /** The rank.  */
        @field:SerializedName("rank") var rank: Any?,

        /** The score.  */
        @field:SerializedName("score") var score: Any?
)
