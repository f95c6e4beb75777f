/*
 * Carries one assessment record that Gson fills from JSON, binding each snake_case key to a
 * property through its backing field and parsing nested lists into their own model types.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * Nullable properties stay null for absent keys, and the two Any? properties take whatever JSON
 * type appears.
 */
data class AssessmentEntry(
	@field:SerializedName("aspect_name")
	var aspectName: String?,

	@field:SerializedName("assessment_classes")
	var assessmentClasses: List<AssessmentClasse?>?,

	@field:SerializedName("description")
	var description: String?,

	@field:SerializedName("event_date")
	var eventDate: String?,

	@field:SerializedName("id")
	var id: String?,

	@field:SerializedName("name")
	var name: String?,

	@field:SerializedName("school_attitude_id")
	var schoolAttitudeId: String?,

	@field:SerializedName("school_subject_id")
	var schoolSubjectId: Any?,

	@field:SerializedName("score")
	var score: Int?,

	@field:SerializedName("score_text")
	var scoreText: String?,

	@field:SerializedName("subject_name")
	var subjectName: Any?,

	@field:SerializedName("user_attitudes")
	var userAttitudes: List<UserAttitudeAssessment?>?
)
