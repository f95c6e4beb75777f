/*
 * Groups a school year string with a list of StudentUser entries; both are nullable.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class StudentData (
    @SerializedName("school_year")
    var schoolYear: String?,
    @SerializedName("users")
    var users: List<StudentUser>?
)
