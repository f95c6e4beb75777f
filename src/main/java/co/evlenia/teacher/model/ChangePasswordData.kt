/*
 * Carries the User object that Gson maps from the JSON "user" key.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class ChangePasswordData(
    @SerializedName("user") var user: User?
)
