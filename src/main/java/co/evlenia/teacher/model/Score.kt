/*
 * Maps a JSON score payload onto Kotlin classes through Gson's SerializedName keys, which bind
 * snake_case JSON names to camelCase properties. The data nests from ScoreResponse to Data, which
 * holds a list of BasicComp and a list of User. Each User carries an Asset, a FinalScore and a
 * list of UserScore. Every property is nullable and mutable, so readers must null-check each level
 * before use.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * Acts only as a namespace for the nested classes and holds no state of its own.
 */
object Score {

    /**
     * Root type to hand Gson for parsing; data and statusCode are read from the top-level JSON
     * object.
     */
    data class ScoreResponse(
        @SerializedName("data")
        var data: Data?,
        @SerializedName("status_code")
        var statusCode: Int?
    )

    /**
     * Either list may be null, which is distinct from being empty.
     */
    data class Data(
        @SerializedName("basic_comps")
        var basicComps: List<BasicComp>?,

        @SerializedName("users")
        var users: List<User>?
    )

    /**
     * The number value is kept as a String, not an Int.
     */
    data class BasicComp(
        @SerializedName("content")
        var content: String?,

        @SerializedName("id")
        var id: String?,

        @SerializedName("number")
        var number: String?
    )

    /**
     * The userScores element type is UserScore?, so both the list and each entry in it may be
     * null.
     */
    data class User(
        @SerializedName("asset")
        var asset: Asset?,

        @SerializedName("attendance_percentage")
        var attendancePercentage: Int?,

        @SerializedName("final_score")
        var finalScore: FinalScore?,

        @SerializedName("full_name")
        var fullName: String?,

        @SerializedName("id")
        var id: String?,

        @SerializedName("user_scores")
        var userScores: List<UserScore?>?
    )

    data class Asset(
        @SerializedName("content_type")
        var contentType: String?,

        @SerializedName("doc_aws_url")
        var docAwsUrl: String?,

        @SerializedName("file_size")
        var fileSize: String?,

        @SerializedName("filename")
        var filename: String?,

        @SerializedName("id")
        var id: String?
    )

    /**
     * Has the same fields and keys as FinalScore, but Kotlin does not treat the two types as
     * interchangeable.
     */
    data class UserScore(
        @SerializedName("description")
        var description: String?,

        @SerializedName("id")
        var id: String?,

        @SerializedName("improvement_status")
        var improvementStatus: String?,

        @SerializedName("passed_status")
        var passedStatus: Boolean?,

        @SerializedName("predicate")
        var predicate: String?,

        @SerializedName("result_status")
        var resultStatus: String?,

        @SerializedName("score")
        var score: Int?,

        @SerializedName("score_type")
        var scoreType: String?
    )

    /**
     * Parsed from the final_score key of a User.
     */
    data class FinalScore(
        @SerializedName("description")
        var description: String?,

        @SerializedName("id")
        var id: String?,

        @SerializedName("improvement_status")
        var improvementStatus: String?,

        @SerializedName("passed_status")
        var passedStatus: Boolean?,

        @SerializedName("predicate")
        var predicate: String?,

        @SerializedName("result_status")
        var resultStatus: String?,

        @SerializedName("score")
        var score: Int?,

        @SerializedName("score_type")
        var scoreType: String?
    )

}
