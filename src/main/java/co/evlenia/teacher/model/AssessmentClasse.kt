/*
 * Pairs a record id with a class id, both read from JSON through Gson.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class AssessmentClasse(
    @SerializedName("class_id")
    var classId: String?,
    @SerializedName("id")
    var id: String?
)
