/*
 * Gson fills Data, which holds a TeachCalendar list, beside the top-level status_code of a
 * calendar response.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AttendanceCalendarsResponse (
    @SerializedName("data") var data: Data?,
    @SerializedName("status_code") var statusCode: Int?
) {
    /**
     * One calendar date with its submitted flag and type string, all of which may be null.
     */
    data class TeachCalendar(
        @SerializedName("date") var date: String?,
        @SerializedName("submitted") var submitted: Boolean?,
        @SerializedName("type") var type: String?
    )

    data class Data(
        @SerializedName("teach_calendars") var teachCalendars: List<TeachCalendar>?
    )
}
