/*
 * Wraps a nullable UserAttendance list; with no @SerializedName, Gson uses the key
 * "userAttendances".
 */
package co.evlenia.teacher.model

data class AttendancesLogs(
    var userAttendances: List<UserAttendance>?
)
