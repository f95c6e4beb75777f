/*
 * String tags marking an attendance record as taken in homeroom or for a subject.
 */
package co.evlenia.teacher.constants

object AttendanceType {

    const val HOMEROOM: String = "homeroom"
    const val SUBJECT: String = "subject"

}
