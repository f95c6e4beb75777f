/*
 * Gson model that wraps a list of activity schedules, which may be null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class ScheduleData(
    @SerializedName("activity_schedules")
    var activitySchedules: List<ActivitySchedule>?
)
