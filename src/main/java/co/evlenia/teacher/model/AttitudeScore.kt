/*
 * One score entry with "abbv" and "label" strings and an integer "value", all nullable.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttitudeScore(
    @SerializedName("abbv") var abbv: String?,
    @SerializedName("label") var label: String?,
    @SerializedName("value") var value: Int?
)
