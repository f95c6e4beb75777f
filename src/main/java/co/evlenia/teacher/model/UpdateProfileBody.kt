/*
 * Gson-mapped request body that nests profile fields under a single "user" JSON key, with each
 * property's wire name set by @SerializedName.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class UpdateProfileBody (
    @SerializedName("user")
    var user: User?
) {
    /**
     * Profile fields; pobId is sent as a JSON number while religionId is a string, and every field
     * may be null.
     */
    data class User(
        @SerializedName("id")
        var id: String?,
        @SerializedName("full_name")
        var fullName: String?,
        @SerializedName("email")
        var email: String?,
        @SerializedName("dob")
        var dob: String?,
        @SerializedName("phone_number")
        var phoneNumber: String?,
        @SerializedName("pob_id")
        var pobId: Int?,
        @SerializedName("religion_id")
        var religionId: String?,
        @SerializedName("asset")
        var asset: Asset?
    )

    /**
     * File attached through the user's "asset" key, described by file name, content type and src.
     */
    data class Asset(
        @SerializedName("id")
        var id: String?,
        @SerializedName("filename")
        var fileName: String?,
        @SerializedName("content_type")
        var contentType: String?,
        @SerializedName("src")
        var src: String?

    )
}
