/*
 * Gson model that nests a comment description inside a "comment" JSON object, giving
 * {"comment":{"description":...}}.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class LessonCommentBody(
    @SerializedName("comment")
    var comment: Comment?
) {
    data class Comment(
        @SerializedName("description")
        var description: String?
    )
}
