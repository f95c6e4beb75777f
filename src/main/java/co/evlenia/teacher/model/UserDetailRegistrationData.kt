/*
 * Holds only the user object found under data in the registration detail response.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class UserDetailRegistrationData(
    @SerializedName("user")
    var user: User?
)
