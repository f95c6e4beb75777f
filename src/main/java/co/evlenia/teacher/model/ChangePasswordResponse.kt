/*
 * Wraps ChangePasswordData under "data" next to an integer "status_code"; either may be null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class ChangePasswordResponse(
    @SerializedName("data") var `data`: ChangePasswordData?,
    @SerializedName("status_code") var statusCode: Int?
)
