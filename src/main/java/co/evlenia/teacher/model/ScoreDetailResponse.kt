/*
 * Describes a score detail reply as nested Kotlin data classes that Gson fills by matching each
 * @SerializedName key to a JSON key. The top-level response pairs a status code with a Data
 * object. Data groups a list of assessments with the class, school period, subject and user they
 * belong to. Each Assessment links to an Exam and an ExamClass and carries its own UserScore,
 * while the subject carries four separate score records. Every property is a nullable var, so any
 * key missing from the JSON stays null, and callers must check each level before reading deeper.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * Nothing here ties statusCode to data, so a reply that has a status code but no "data" key still
 * parses, with data left null.
 */
data class ScoreDetailResponse (
        @SerializedName("data") var data: Data?,
        @SerializedName("status_code") var statusCode: Int?
) {

    /**
     * The assessments list keeps the order of the JSON array. The separate order field on each
     * Assessment is not used to sort it here, and the list can be null or empty.
     */
    data class Data (
            @SerializedName("assessments") var assessments: List<Assessment>?,
            @SerializedName("classs") var classs: Classs?,
            @SerializedName("school_period") var schoolPeriod: SchoolPeriod?,
            @SerializedName("school_subject") var schoolSubject: SchoolSubject?,
            @SerializedName("user") var user: User?
    )

    /**
     * kkm is held here and again on ExamClass as two independent fields. Nothing keeps them equal,
     * so code must choose which one it reads.
     */
    data class Assessment (
            @SerializedName("assessment_type") var assessmentType: String?,
            @SerializedName("assessment_type_text") var assessmentTypeText: String?,
            @SerializedName("exam") var exam: Exam?,
            @SerializedName("exam_class") var examClass: ExamClass?,
            @SerializedName("id") var id: String?,
            @SerializedName("kkm") var kkm: Int?,
            @SerializedName("name") var name: String?,
            @SerializedName("order") var order: Int?,
            @SerializedName("user_score") var userScore: UserScore?
    )

    data class Exam (
            @SerializedName("exam_type") var examType: String?,
            @SerializedName("id") var id: String?
    )

    /**
     * Dates and times stay as raw strings, split into separate date and time parts. Any parsing or
     * combining of them happens outside this class.
     */
    data class ExamClass (
            @SerializedName("class_id") var classId: String?,
            @SerializedName("class_name") var className: String?,
            @SerializedName("deadline_date") var deadlineDate: String?,
            @SerializedName("end_time") var endTime: String?,
            @SerializedName("id") var id: String?,
            @SerializedName("kkm") var kkm: Int?,
            @SerializedName("start_date") var startDate: String?,
            @SerializedName("start_time") var startTime: String?
    )

    /**
     * UserScore, NahScore, PasScore and PtsScore have the same fields with the same JSON keys but
     * are distinct types. A value of one cannot be assigned to another, and a change to the score
     * shape must be repeated in all four.
     */
    data class UserScore (
            @SerializedName("description") var description: String?,
            @SerializedName("id") var id: String?,
            @SerializedName("improvement_status") var improvementStatus: String?,
            @SerializedName("passed_status") var passedStatus: Boolean?,
            @SerializedName("predicate") var predicate: String?,
            @SerializedName("result_status") var resultStatus: String?,
            @SerializedName("score") var score: Int?,
            @SerializedName("score_type") var scoreType: String?
    )

    data class Classs (
            @SerializedName("class_type") var classType: String?,
            @SerializedName("class_year") var classYear: String?,
            @SerializedName("grade_name") var gradeName: String?,
            @SerializedName("id") var id: String?,
            @SerializedName("major_name") var majorName: String?,
            @SerializedName("name") var name: String?
    )

    data class SchoolPeriod (
            @SerializedName("date_end") var dateEnd: String?,
            @SerializedName("date_start") var dateStart: String?,
            @SerializedName("id") var id: String?,
            @SerializedName("period_name") var periodName: String?,
            @SerializedName("period_type") var periodType: String?
    )

    /**
     * The four score objects are independent nullable fields. Any of them can be absent while the
     * others are present.
     */
    data class SchoolSubject (
            @SerializedName("alias_name") var aliasName: String?,
            @SerializedName("id") var id: String?,
            @SerializedName("nah_score") var nahScore: NahScore?,
            @SerializedName("pas_score") var pasScore: PasScore?,
            @SerializedName("pts_score") var ptsScore: PtsScore?,
            @SerializedName("user_score") var userScore: UserScore?
    )

    data class NahScore (
            @SerializedName("description") var description: String?,
            @SerializedName("id") var id: String?,
            @SerializedName("improvement_status") var improvementStatus: String?,
            @SerializedName("passed_status") var passedStatus: Boolean?,
            @SerializedName("predicate") var predicate: String?,
            @SerializedName("result_status") var resultStatus: String?,
            @SerializedName("score") var score: Int?,
            @SerializedName("score_type") var scoreType: String?
    )

    data class PasScore (
            @SerializedName("description") var description: String?,
            @SerializedName("id") var id: String?,
            @SerializedName("improvement_status") var improvementStatus: String?,
            @SerializedName("passed_status") var passedStatus: Boolean?,
            @SerializedName("predicate") var predicate: String?,
            @SerializedName("result_status") var resultStatus: String?,
            @SerializedName("score") var score: Int?,
            @SerializedName("score_type") var scoreType: String?
    )

    data class PtsScore (
            @SerializedName("description") var description: String?,
            @SerializedName("id") var id: String?,
            @SerializedName("improvement_status") var improvementStatus: String?,
            @SerializedName("passed_status") var passedStatus: Boolean?,
            @SerializedName("predicate") var predicate: String?,
            @SerializedName("result_status") var resultStatus: String?,
            @SerializedName("score") var score: Int?,
            @SerializedName("score_type") var scoreType: String?
    )

    /**
     * dob is kept as an unparsed string. pobId and religionId hold only identifiers and are not
     * resolved to names here.
     */
    data class User (
            @SerializedName("asset") var asset: Asset?,
            @SerializedName("dob") var dob: String?,
            @SerializedName("email") var email: String?,
            @SerializedName("full_name") var fullName: String?,
            @SerializedName("gender") var gender: String?,
            @SerializedName("gender_text") var genderText: String?,
            @SerializedName("id") var id: String?,
            @SerializedName("phone_number") var phoneNumber: String?,
            @SerializedName("pob_id") var pobId: String?,
            @SerializedName("religion_id") var religionId: String?
    )

    /**
     * fileSize arrives as a String rather than a number, so it must be converted before any size
     * arithmetic. docAwsUrl is stored exactly as received.
     */
    data class Asset (
            @SerializedName("content_type") var contentType: String?,
            @SerializedName("doc_aws_url") var docAwsUrl: String?,
            @SerializedName("file_size") var fileSize: String?,
            @SerializedName("filename") var filename: String?,
            @SerializedName("id") var id: String?
    )
}
