/*
 * Pairs UserDetailRegistrationData under data with the nullable status_code the server returns.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class UserDetailRegistrationResponse(
    @SerializedName("data")
    var data: UserDetailRegistrationData?,
    @SerializedName("status_code")
    var statusCode: Int?
)
