/*
 * Identifies a message recipient by uid and service type, both nullable strings read by Gson.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class InboxDetailRecipient(
        @SerializedName("service_type")
        var serviceType: String?,
        @SerializedName("uid")
        var uid: String?
)
