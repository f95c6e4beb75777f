/*
 * Gson maps the JSON "schools" array into this nullable list of School entries.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class SchoolData(
    @SerializedName("schools") var schools : List<School>?
)
