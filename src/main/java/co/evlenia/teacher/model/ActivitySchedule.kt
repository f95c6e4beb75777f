/*
 * Gson model for one schedule day: its date, its day labels, current and holiday flags, and its
 * list of items.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class ActivitySchedule(
    @SerializedName("current")
    var current: Boolean?,
    @SerializedName("date")
    var date: String?,
    @SerializedName("datename")
    var datename: String?,
    @SerializedName("dayname")
    var dayname: String?,
    @SerializedName("holiday")
    var holiday: Boolean?,
    @SerializedName("items")
    var items: List<ItemSchedule>?
)
