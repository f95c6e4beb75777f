/*
 * Gson request body that sends a password and its confirmation under bracketed user keys.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class ActivateAccountBody(
    @SerializedName("user[password]")
    var password: String,
    @SerializedName("user[password_confirmation]")
    var confirmPassword : String
)
