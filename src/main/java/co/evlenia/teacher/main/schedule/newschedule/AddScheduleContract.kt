/*
 * Defines the view and presenter pair for adding a schedule. The presenter loads classes for a
 * school and date and submits a new schedule, and the view receives the class list, a success call
 * or an error message.
 */
package co.evlenia.teacher.main.schedule.newschedule

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.ClassResponse

interface AddScheduleContract {

  interface View : IView<Presenter> {

    fun onSuccessClasses(classResponse: ClassResponse)

    fun onError(error: String)

    fun onSuccessSchedule()
  }

  interface Presenter : IPresenter<View> {

    fun getClasses(schoolId: String, date: String?)

    fun addSchedule(date: String, scheduleType: String, start: String, end: String, classId: String?,
                    desc: String?, note: String?)
  }
}
