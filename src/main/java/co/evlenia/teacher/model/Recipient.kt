/*
 * Gson model that names one recipient by a uid string, which may be null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class Recipient(
    @SerializedName("uid")
    var uid: String?
)
