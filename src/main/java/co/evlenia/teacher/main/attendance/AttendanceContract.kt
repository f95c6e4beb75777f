/*
 * Declares the presenter and view pair for attendance: the presenter asks for attendance
 * calendars, homeroom and subject class filters, and subject schedules, and the view gets one
 * typed success callback for each of these or a failure message.
 */
package co.evlenia.teacher.main.attendance

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.AttendanceCalendarsResponse
import co.evlenia.teacher.model.HomeroomClassResponse
import co.evlenia.teacher.model.SubjectClassResponse
import co.evlenia.teacher.model.SubjectScheduleResponse

interface AttendanceContract {

    interface Presenter : IPresenter<View> {
        fun attendanceCalendars(year: String,month: String,attendanceType: String)
        fun filterHomeroomClass()
        fun filterSubjectClass(date: String)
        fun getSubjectSchedules(attendanceType: String,classId: String,subjectId: String,attendanceDate: String)
    }

    /**
     * Each onSuccess method takes the response type of one presenter request.
     */
    interface View: IView<Presenter>{
        fun onSuccessAttendanceCalendars(response: AttendanceCalendarsResponse)
        fun onSuccessHomeroomClassFilter(response: HomeroomClassResponse)
        fun onSuccessSubjectClassFilter(response: SubjectClassResponse)
        fun onSuccessSubjectSchedules(response: SubjectScheduleResponse)
        fun onFailure(errorMessages: String)

    }
}
