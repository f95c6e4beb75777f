/*
 * Carries attendance counts, a percentage and per-user entries, read from JSON through Gson's
 * @SerializedName mappings.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * lastUpdateAt binds to the key last_updated_at, so the Kotlin name can change freely while the
 * annotation keeps the JSON key fixed.
 */
data class AttendanceData (
    @SerializedName("attended") var attended: Int?,
    @SerializedName("percentage") var percentage: Int?,
    @SerializedName("total_users") var totalUsers: Int?,
    @SerializedName("unattended") var unattended: Int?,
    @SerializedName("present") var present: Int?,
    @SerializedName("permission") var permission: Int?,
    @SerializedName("sick") var sick: Int?,
    @SerializedName("abstain") var abstain: Int?,
    @SerializedName("user_attendances") var userAttendances: List<UserAttendance>?,
    @SerializedName("last_updated_at") var lastUpdateAt: String?
)
