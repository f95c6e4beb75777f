/*
 * Models a JSON response that Gson maps through the SerializedName keys: a status code plus a data
 * wrapper holding a list of subject_classes entries, each pairing a Classs record with a
 * SchoolSubject. Every field, list and list element is nullable, so readers must null-check at
 * each level.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class ClassSubjectResponse(
    @SerializedName("data")
    var `data`: Data?,
    @SerializedName("status_code")
    var statusCode: Int?
) {
    data class Data(
        @SerializedName("subject_classes")
        var subjectClasses: List<SubjectClasse?>?
    )

    /**
     * Links one class to one school subject under its own id; the JSON key for the class object is
     * spelled classs.
     */
    data class SubjectClasse(
        @SerializedName("classs")
        var classs: Classs?,
        @SerializedName("id")
        var id: String?,
        @SerializedName("school_subject")
        var schoolSubject: SchoolSubject?
    )

    data class Classs(
        @SerializedName("class_type")
        var classType: String?,
        @SerializedName("class_year")
        var classYear: String?,
        @SerializedName("grade_name")
        var gradeName: String?,
        @SerializedName("id")
        var id: String?,
        @SerializedName("major_name")
        var majorName: String?,
        @SerializedName("name")
        var name: String?
    )

    data class SchoolSubject(
        @SerializedName("alias_name")
        var aliasName: String?,
        @SerializedName("id")
        var id: String?
    )
}
