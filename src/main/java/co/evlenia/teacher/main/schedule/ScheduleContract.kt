/*
 * Defines the schedule screen's view and presenter contract. The presenter loads classes for a
 * school and optional date, and a schedule for a date and optional class, answering through the
 * view's success or error callbacks. Two listeners pass day and class taps with their list
 * positions.
 */
package co.evlenia.teacher.main.schedule

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.Class
import co.evlenia.teacher.model.ClassResponse
import co.evlenia.teacher.model.Day
import co.evlenia.teacher.model.ScheduleResponse

interface ScheduleContract {
    interface View: IView<Presenter>{
        fun onSuccessClassFilter(classResponse: ClassResponse)
        fun onSuccessSchedule(scheduleResponse: ScheduleResponse)
        fun onError(error: String)
    }

    interface Presenter: IPresenter<View>{
        fun filterClass(schoolId: String, date: String?)
        fun getSchedule(date: String, classId: String?)
    }

    interface DayListener{
        fun onDayClicked(day: Day, position: Int)
    }

    interface ClassListener{
        fun onClassClicked(classItem: Class, position: Int)
    }
}
