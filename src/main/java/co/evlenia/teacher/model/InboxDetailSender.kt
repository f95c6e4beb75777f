/*
 * A sender's name, photo and role as plain strings, each null when its key is missing.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class InboxDetailSender(
    @SerializedName("name")
    var name: String?,
    @SerializedName("photo")
    var photo: String?,
    @SerializedName("role")
    var role: String?
)
