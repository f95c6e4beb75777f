/*
 * A subject's id, name and class year, all strings, each null when its key is missing.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class Subject(
    @SerializedName("id")
    var id: String?,
    @SerializedName("subject_name")
    var subjectName: String?,
    @SerializedName("class_year")
    var classYear: String?
)
