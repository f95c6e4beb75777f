/*
 * Gson model of a link made of four nullable strings, each left null when its JSON key is absent.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class Link(
    @SerializedName("action")
    var action: String?,
    @SerializedName("method")
    var method: String?,
    @SerializedName("type")
    var type: String?,
    @SerializedName("url")
    var url: String?
)
