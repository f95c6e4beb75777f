/*
 * Gson-mapped shape of a homeroom class list response, wrapping the classes and a status code,
 * where every property and list element may be null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class HomeroomClassResponse(
    @SerializedName("data")
    var `data`: Data?,
    @SerializedName("status_code")
    var statusCode: Int?
) {
    data class Data(
        @SerializedName("classes")
        var classes: List<Classe?>?
    )

    /**
     * schoolMajorId and schoolSubjectId are typed Any, so Gson fills them with whatever the JSON
     * holds, such as a String, a Double or a map.
     */
    data class Classe(
        @SerializedName("class_type")
        var classType: String?,
        @SerializedName("credit_status")
        var creditStatus: Boolean?,
        @SerializedName("grade_id")
        var gradeId: String?,
        @SerializedName("id")
        var id: String?,
        @SerializedName("name")
        var name: String?,
        @SerializedName("school_id")
        var schoolId: String?,
        @SerializedName("school_major_id")
        var schoolMajorId: Any?,
        @SerializedName("school_subject_id")
        var schoolSubjectId: Any?
    )
}
