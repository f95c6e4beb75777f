/*
 * Gson holder for a JSON object whose only key, other, may be null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class Parents(
    @SerializedName("other")
    var other: Other?
)
