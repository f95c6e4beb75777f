/*
 * Pairs the presenter requests for schedule detail, notes and deletion with the view callbacks
 * that receive their results, and adds two listener interfaces for the note dialog and the
 * edit/delete dialog.
 */
package co.evlenia.teacher.main.schedule

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.ScheduleDetailResponse

interface ScheduleDetailContract {

    interface View : IView<Presenter> {
        fun onSuccess()
        fun onSuccessScheduleDetail(scheduleResponse: ScheduleDetailResponse)
        fun onSuccessDelete()
        fun onError(error:String)
    }

    interface Presenter : IPresenter<View> {
        /**
         * The view calls add when the detail has no note and update when it has one.
         */
        fun addScheduleNote(date: String, scheduleId: String, note: String)
        fun updateScheduleNote(date: String, scheduleId: String, note: String)
        /**
         * The source is passed along with the request, and the view uses the returned source to
         * choose its next screen.
         */
        fun getScheduleDetail(scheduleId: String, date: String, source: String)
        fun deleteSchedule(id:String)
    }

    interface ScheduleNoteListener {
        fun onSave(descNote: String)
        fun onClose()
    }

    interface ScheduleDetailListener {
        fun onEditClicked()
        fun onDeleteClicked()
    }
}
