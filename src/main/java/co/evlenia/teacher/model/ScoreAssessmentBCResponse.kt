/*
 * Holds a Gson-mapped reply made of a status code and a list of items, each nesting one user
 * score; every property is nullable, so a key missing from the JSON stays null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class ScoreAssessmentBCResponse (

    @SerializedName("data") var data: List<Data>?,
    @SerializedName("status_code") var statusCode: Int?
) {
    data class Data (
        @SerializedName("content") var content: String?,
        @SerializedName("id") var id: String?,
        @SerializedName("number") var number: String?,
        @SerializedName("user_score") var userScore: UserScore?
    )

    /**
     * Pass state is a Boolean, score an Int, while result and improvement states are plain
     * strings.
     */
    data class UserScore (
        @SerializedName("description") var description: String?,
        @SerializedName("id") var id: String?,
        @SerializedName("improvement_status") var improvementStatus: String?,
        @SerializedName("passed_status") var passedStatus: Boolean?,
        @SerializedName("predicate") var predicate: String?,
        @SerializedName("result_status") var resultStatus: String?,
        @SerializedName("score") var score: Int?,
        @SerializedName("score_type") var scoreType: String?
    )
}
