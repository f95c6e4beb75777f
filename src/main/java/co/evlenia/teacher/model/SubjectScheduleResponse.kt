/*
 * Gson fills these nested classes from a JSON reply: a status code, a data wrapper, then its list
 * of schedule entries.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class SubjectScheduleResponse(
	@SerializedName("data")
	var data: Data?,
	@SerializedName("status_code")
	var statusCode: Int?
) {
	data class Data(
		@SerializedName("subject_schedules")
		var subjectSchedules: List<SubjectSchedule>?
	)

	/**
	 * All fields are nullable, so a JSON key that is absent leaves null.
	 */
	data class SubjectSchedule(
		@SerializedName("dayname")
		var dayname: String?,
		@SerializedName("id")
		var id: String?,
		@SerializedName("submitted")
		var submitted: Boolean?,
		@SerializedName("time_end")
		var timeEnd: String?,
		@SerializedName("time_start")
		var timeStart: String?
	)
}
