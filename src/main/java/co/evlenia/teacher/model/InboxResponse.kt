/*
 * Maps the JSON body of an inbox request to Gson-deserialized classes: a list of message entries
 * plus paging details. Gson matches each field by the string in its SerializedName annotation, so
 * a Kotlin property can be renamed freely but editing an annotation string breaks the mapping. All
 * fields are nullable, so a key absent from the JSON leaves null.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class InboxResponse(
    @SerializedName("data") var data: List<Data?>?,
    @SerializedName("pagination") var pagination: Pagination?
) {
    /**
     * One inbox message; isRead keeps a camelCase key while the rest use snake case, so each
     * annotation must match the server's spelling exactly.
     */
    data class Data(
        @SerializedName("body") var body: String?,
        @SerializedName("category") var category: String?,
        @SerializedName("created_at") var createdAt: String?,
        @SerializedName("id") var id: String?,
        @SerializedName("isRead") var isRead: Boolean?,
        @SerializedName("parent_message") var parentMessage: String?,
        @SerializedName("sender_photo") var senderPhoto: String?,
        @SerializedName("sender") var sender: String?,
        @SerializedName("sender_id") var senderId: String?,
        @SerializedName("title") var title: String?
    )

    /**
     * hasMore and nextPage tell a caller whether another page exists; prevPage is Any, so Gson
     * accepts any JSON type there and turns a number into a Double.
     */
    data class Pagination(
        @SerializedName("current_page") var currentPage: Int?,
        @SerializedName("has_more") var hasMore: Boolean?,
        @SerializedName("next_page") var nextPage: Int?,
        @SerializedName("offset") var offset: Int?,
        @SerializedName("prev_page") var prevPage: Any?,
        @SerializedName("total_count") var totalCount: Int?
    )

    /**
     * Fields typed Any or List<Any?> receive Gson's generic forms, such as maps, lists and
     * doubles; isAccepted arrives as a string, not a Boolean.
     */
    data class Metadata(
        @SerializedName("approval_date") var approvalDate: String?,
        @SerializedName("attendance_type") var attendanceType: String?,
        @SerializedName("end_date") var endDate: String?,
        @SerializedName("end_day") var endDay: String?,
        @SerializedName("homeroom_class_id") var homeroomClassId: String?,
        @SerializedName("is_accepted") var isAccepted: String?,
        @SerializedName("school_id") var schoolId: String?,
        @SerializedName("school_period_id") var schoolPeriodId: String?,
        @SerializedName("school_subject_id") var schoolSubjectId: Any?,
        @SerializedName("start_date") var startDate: String?,
        @SerializedName("start_day") var startDay: String?,
        @SerializedName("status") var status: String?,
        @SerializedName("student_id") var studentId: String?,
        @SerializedName("student_name") var studentName: String?,
        @SerializedName("subject_schedule_info") var subjectScheduleInfo: List<Any?>?
    )
}
