/*
 * Gson model classes that mirror two JSON response shapes: a paged list of lessons and the detail
 * of one lesson. A list response unwraps as LessonResponse, then Lessons, then each Entry with its
 * list of Classe. A detail response holds Information, LessonPlans with Attachment items, and
 * Subject items with BasicComp items. Classe is shared by both shapes. Each property is a nullable
 * var whose JSON key is fixed by @SerializedName, so a key missing from the payload leaves null
 * and callers must check before use.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * The object only groups the nested classes, which are reached as Lesson.Entry, Lesson.Classe and
 * so on.
 */
object Lesson {
    /**
     * Root of the list payload; the lesson array sits one level down, inside the "lessons" object,
     * not at the top.
     */
    data class LessonResponse(
            @SerializedName("lessons")
            var lessons: Lessons?
    )

    /**
     * Holds the entries together with the counts sent beside them; the counts are kept as given
     * and are never checked against entries.size.
     */
    data class Lessons(
            @SerializedName("entries")
            var entries: List<Entry>?,
            @SerializedName("size")
            var size: Int?,
            @SerializedName("total_entries")
            var totalEntries: Int?,
            @SerializedName("total_pages")
            var totalPages: Int?
    )

    /**
     * chapter and order are typed Any?, so Gson fills them with whatever JSON type arrives, such
     * as a Double for a number or a map for an object, and readers must cast. Here subjects is a
     * single String, while the detail response uses the same key for a list of Subject.
     */
    data class Entry(
            @SerializedName("attachments_count")
            var attachmentsCount: Int?,
            @SerializedName("chapter")
            var chapter: Any?,
            @SerializedName("classes")
            var classes: List<Classe>?,
            @SerializedName("created_at")
            var createdAt: String?,
            @SerializedName("description")
            var description: String?,
            @SerializedName("draft")
            var draft: Boolean?,
            @SerializedName("grade")
            var grade: String?,
            @SerializedName("grade_id")
            var gradeId: String?,
            @SerializedName("id")
            var id: String?,
            @SerializedName("lesson_type")
            var lessonType: String?,
            @SerializedName("lesson_type_text")
            var lessonTypeText: String?,
            @SerializedName("order")
            var order: Any?,
            @SerializedName("subjects")
            var subjects: String?,
            @SerializedName("theme")
            var theme: String?,
            @SerializedName("title")
            var title: String?
    )

    /**
     * Used by both Entry and Information, so a change to its fields affects both payloads.
     */
    data class Classe(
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

    /**
     * Root of the detail payload; its id sits beside the Information block, which has no id of its
     * own.
     */
    data class LessonDetailResponse(
            @SerializedName("id")
            var id: String?,
            @SerializedName("information")
            var information: Information?,
            @SerializedName("lesson_plans")
            var lessonPlans: LessonPlans?,
            @SerializedName("subjects")
            var subjects: List<Subject>?
    )

    /**
     * Mostly repeats the fields of Entry, adding themeId but lacking id, gradeId,
     * attachmentsCount, chapter and order.
     */
    data class Information(
            @SerializedName("classes")
            var classes: List<Classe>?,
            @SerializedName("created_at")
            var createdAt: String?,
            @SerializedName("description")
            var description: String?,
            @SerializedName("draft")
            var draft: Boolean?,
            @SerializedName("grade")
            var grade: String?,
            @SerializedName("lesson_type")
            var lessonType: String?,
            @SerializedName("lesson_type_text")
            var lessonTypeText: String?,
            @SerializedName("subjects")
            var subjects: String?,
            @SerializedName("theme")
            var theme: String?,
            @SerializedName("theme_id")
            var themeId: String?,
            @SerializedName("title")
            var title: String?
    )

    /**
     * The JSON key "attachment" is singular yet maps to a list, so the payload must send an array
     * there.
     */
    data class LessonPlans(
            @SerializedName("attachment")
            var attachment: List<Attachment>?,
            @SerializedName("description")
            var description: String?
    )

    /**
     * fileSize is a String, so any numeric use needs parsing; every id here is a String too.
     */
    data class Attachment(
            @SerializedName("content_type")
            var contentType: String?,
            @SerializedName("doc_aws_url")
            var docAwsUrl: String?,
            @SerializedName("file_size")
            var fileSize: String?,
            @SerializedName("filename")
            var filename: String?,
            @SerializedName("id")
            var id: String?,
            @SerializedName("lesson_asset_id")
            var lessonAssetId: String?
    )

    data class Subject(
            @SerializedName("basic_comps")
            var basicComps: List<BasicComp>?,
            @SerializedName("grade_name")
            var gradeName: String?,
            @SerializedName("grade_year")
            var gradeYear: String?,
            @SerializedName("id")
            var id: String?,
            @SerializedName("school_subject_id")
            var schoolSubjectId: String?,
            @SerializedName("subject_name")
            var subjectName: String?
    )

    /**
     * number is a String, so sorting by it compares text: for example "10" comes before "2".
     */
    data class BasicComp(
            @SerializedName("basic_comp_id")
            var basicCompId: String?,
            @SerializedName("content")
            var content: String?,
            @SerializedName("id")
            var id: String?,
            @SerializedName("number")
            var number: String?
    )
}
