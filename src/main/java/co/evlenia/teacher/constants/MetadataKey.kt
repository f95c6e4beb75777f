/*
 * Lowercase snake_case string keys naming metadata fields about students, schools, teachers,
 * subjects, attendance dates, periods, status and approval. A reader of a field must use the same
 * string as its writer, so changing a value here changes both sides at once. SCHOOL_SUBJECT_INFO
 * is the one key whose value, subject_schedule_info, does not mirror its constant name.
 */
package co.evlenia.teacher.constants

object MetadataKey {

    const val STUDENT_ID: String = "student_id"

    const val ATTENDANCE_DATE: String = "attendance_date"

    const val SCHOOL_PERIOD_ID: String = "school_period_id"

    const val SCHOOL_SUBJECT_ID: String = "school_subject_id"

    const val START_DAY: String = "start_day"

    const val END_DAY: String = "end_day"

    const val START_DATE: String = "start_date"

    const val END_DATE: String = "end_date"

    const val SUBJECT: String = "subject"

    const val SCHOOL_SUBJECT_INFO: String = "subject_schedule_info"

    const val STUDENT_NAME: String = "student_name"

    const val TIME: String = "time"

    const val SCHOOL_ID: String = "school_id"

    const val TEACHER_ID: String = "teacher_id"

    const val ATTENDANCE_TYPE: String = "attendance_type"

    const val HOMEROOM_CLASS_ID: String = "homeroom_class_id"

    const val STATUS: String = "status"

    const val APPROVAL_DATE: String = "approval_date"

    const val IS_ACCEPTED: String = "is_accepted"

}
