/*
 * Wraps the nullable profile object found under the JSON key profile.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class Data (
    @SerializedName("profile") var profile: Profile?
)
