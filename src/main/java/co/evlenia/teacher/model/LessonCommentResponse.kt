/*
 * Gson model for a reply carrying a status code and a data object whose comment reuses the
 * LessonComment.Comment type.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class LessonCommentResponse(
    @SerializedName("data")
    var `data`: Data?,
    @SerializedName("status_code")
    var statusCode: Int?
) {
    data class Data(
        @SerializedName("comment")
        var comment: LessonComment.Comment?
    )
}
