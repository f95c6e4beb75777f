/*
 * Pairs the update-schedule screen with its presenter. The view asks for classes and submits
 * updates, and the presenter reports back through the three View callbacks, either with a class
 * list, a success, or an error message.
 */
package co.evlenia.teacher.main.schedule.updateschedule

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.ClassResponse

interface UpdateScheduleContract {
    interface View : IView<Presenter> {
        fun onSuccessUpdateSchedule()
        fun onError(error: String)
        fun onSuccessClasses(classResponse: ClassResponse)
    }

    interface Presenter : IPresenter<View> {
        fun updateSchedule(
                scheduleId: String,
                date: String,
                scheduleType: String,
                start: String?,
                end: String?,
                classId: String?,
                desc: String?,
                note: String
        )

        fun getClasses(schoolId: String, date: String?)
    }
}
