/*
 * Holds the data object of a user attribute response, which Gson fills through the snake_case
 * keys; every field is nullable, so a missing key stays null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class UserAttributeData(
    @SerializedName("current_period")
    var currentPeriod: CurrentPeriod?,
    @SerializedName("current_school_year")
    var currentSchoolYear: CurrentSchoolYear?,
    @SerializedName("homeroom_class")
    var homeroomClass: HomeroomClass?,
    @SerializedName("is_homeroom_class")
    var isHomeroomClass: Boolean?,
    @SerializedName("school")
    var school: School?,
    @SerializedName("user")
    var user: User?
)
