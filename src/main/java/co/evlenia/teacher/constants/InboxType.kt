/*
 * String tags for the three kinds of inbox item: attendance, announcement and counseling.
 */
package co.evlenia.teacher.constants

object InboxType {

    const val ATTENDANCE: String = "attendance"

    const val ANNOUNCEMENT: String = "announcement"

    const val COUNSELING: String = "counseling"

}
