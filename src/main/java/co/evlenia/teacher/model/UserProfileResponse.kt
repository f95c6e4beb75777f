/*
 * Maps the profile response JSON as nested levels: the envelope holds data, data holds user, and
 * user may hold an asset that describes an uploaded file. Every field is nullable, so any missing
 * key is left null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * The package-level User (User.kt) names the nested User, which UserAttributeData and the
 * preferences use too.
 */
data class UserProfileResponse(
    @SerializedName("data")
    var data: Data?,
    @SerializedName("status_code")
    var statusCode: Int?
) {
    data class Data(
        @SerializedName("user")
        var user: User?
    )

    /**
     * Holds the fields of one profile; pobId is read as a number, while id, religionId and assetId
     * are read as strings.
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
        var religionId: String?,
        @SerializedName("asset_id")
        var assetId: String? = null
    )

    /**
     * Describes the uploaded file linked to the user; fileSize is read as a string, not a number.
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
}
