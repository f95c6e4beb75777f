/*
 * Gson model holding the nullable user object inside an activation response.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class ActivateAccountData(
    @SerializedName("user")
    var user: User?
)
