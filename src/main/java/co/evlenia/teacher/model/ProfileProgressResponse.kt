/*
 * Holds a profile progress reply that Gson parses, where the data wrapper nests a profile status
 * object.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class ProfileProgressResponse(
    @SerializedName("data")
    var data: Data?
) {
    data class Data(
        @SerializedName("profile_status")
        var profileStatus: ProfileStatus?
    )

    /**
     * Every field is nullable, so any key missing from the JSON stays null.
     */
    data class ProfileStatus(
        @SerializedName("address")
        var address: Boolean?,
        @SerializedName("basic_information")
        var basicInformation: Boolean?,
        @SerializedName("full_profile")
        var fullProfile: Int?
    )
}
