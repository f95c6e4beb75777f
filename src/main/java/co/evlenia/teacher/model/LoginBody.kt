/*
 * Gson model pairing an email and a password under JSON keys of the same names.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class LoginBody(
    @SerializedName("email")
    var email: String?,
    @SerializedName("password")
    var password: String?
)
