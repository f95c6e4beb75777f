/*
 * Models a JSON response that carries a list of comments plus paging counters, for Gson to fill
 * and write back out, with each @SerializedName fixing the exact key a property maps to.
 * LessonComment wraps Data, whose comments list holds Comment entries. Each entry nests a Classs
 * and a User, and the user in turn holds an Asset. Every property is a nullable var, so a key
 * absent from the JSON leaves null, and callers must null-check at each level.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * statusCode is read from the status_code key inside the body, separate from the HTTP status of
 * the response itself.
 */
data class LessonComment(
    @SerializedName("data")
    var data: Data?,
    @SerializedName("meta")
    var meta: Meta?,
    @SerializedName("status_code")
    var statusCode: Int?
) {
    data class Data(
        @SerializedName("comments")
        var comments: List<Comment>?
    )

    /**
     * isCreator is a nullable Boolean, so null has to be handled separately from false.
     */
    data class Comment(
        @SerializedName("classs")
        var classs: Classs?,
        @SerializedName("created_at")
        var createdAt: String?,
        @SerializedName("description")
        var description: String?,
        @SerializedName("id")
        var id: String?,
        @SerializedName("is_creator")
        var isCreator: Boolean?,
        @SerializedName("user")
        var user: User?
    )

    data class Classs(
        @SerializedName("class_type")
        var classType: String?,
        @SerializedName("class_year")
        var classYear: String?,
        @SerializedName("grade_name")
        var gradeName: String?,
        @SerializedName("id")
        var id: String?,
        @SerializedName("major_name")
        var majorName: String?,
        @SerializedName("name")
        var name: String?
    )

    /**
     * pobId is typed Int while the other ids here are strings, so a non-numeric pob_id value makes
     * Gson parsing fail.
     */
    data class User(
        @SerializedName("asset")
        var asset: Asset?,
        @SerializedName("dob")
        var dob: String?,
        @SerializedName("email")
        var email: String?,
        @SerializedName("full_name")
        var fullName: String?,
        @SerializedName("gender")
        var gender: String?,
        @SerializedName("gender_text")
        var genderText: String?,
        @SerializedName("id")
        var id: String?,
        @SerializedName("phone_number")
        var phoneNumber: String?,
        @SerializedName("pob_id")
        var pobId: Int?,
        @SerializedName("religion_id")
        var religionId: String?
    )

    /**
     * fileSize is kept as a String, so any arithmetic on it needs parsing first.
     */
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
     * Stores the counters exactly as received; nothing here derives totalPages from totalEntries
     * and size, or checks that they agree.
     */
    data class Meta(
        @SerializedName("offset")
        var offset: Int?,
        @SerializedName("size")
        var size: Int?,
        @SerializedName("total_entries")
        var totalEntries: Int?,
        @SerializedName("total_pages")
        var totalPages: Int?
    )
}
