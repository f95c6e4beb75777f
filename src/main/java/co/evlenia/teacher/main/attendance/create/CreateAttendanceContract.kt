/*
 * Defines what the attendance-creation screen and its presenter exchange. The presenter loads an
 * attendance index for a homeroom or a subject class and submits either kind of post. The view
 * gets one callback for each outcome.
 */
package co.evlenia.teacher.main.attendance.create

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.AttendanceHomeroomPost
import co.evlenia.teacher.model.AttendanceResponse
import co.evlenia.teacher.model.AttendanceSubjectPost

interface CreateAttendanceContract {
    interface View : IView<Presenter> {
        fun onSuccessAttendanceIndex(attendanceResponse: AttendanceResponse)

        fun onSuccessAttendance()

        fun onFailure(errorMessages: String)
    }

    interface Presenter : IPresenter<View> {
        fun getHomeroomAttendanceIndex(classId: String, date: String)

        fun getSubjectAttendanceIndex(classId: String, date: String, subjectId: String, subjectScheduleId: String)

        fun submitHomeroomAttendance(post: AttendanceHomeroomPost)

        fun submitSubjectAttendance(post: AttendanceSubjectPost)
    }
}
