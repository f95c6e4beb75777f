/*
 * Models an assessment read from JSON through Gson, pairing its own details with lists of linked
 * classes and user attitudes.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * The event_date value stays a raw string here and is not parsed, and the score and both lists may
 * be null.
 */
data class Assessment(
    @SerializedName("id")
    var id: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("event_date")
    var eventDate: String?,
    @SerializedName("description")
    var description: String?,
    @SerializedName("school_attitude_id")
    var schoolAttitudeId: String?,
    @SerializedName("score")
    var score: Int?,
    @SerializedName("assessment_classes")
    var assessmentClasses: List<AssessmentClasse>?,
    @SerializedName("user_attitudes")
    var userAttitudes: List<UserAttitude>?
)
