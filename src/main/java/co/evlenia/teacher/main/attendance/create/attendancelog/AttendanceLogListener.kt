/*
 * Callbacks a log page uses to report accept or decline decisions and arrow navigation.
 */
package co.evlenia.teacher.main.attendance.create.attendancelog

import java.io.Serializable

interface AttendanceLogListener: Serializable {
    fun onAccept(studentId: String, status: String)
    fun onDecline(studentId: String, descString: String)

    interface SwipeAttendanceLog{
        fun swipeLeft()
        fun swipeRight()
    }
}
