/*
 * Wraps UserAttributeData under the JSON key data, beside a nullable status_code.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class UserAttributeResponse(
    @SerializedName("data")
    var data: UserAttributeData?,
    @SerializedName("status_code")
    var statusCode: Int?
)
