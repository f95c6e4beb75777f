/*
 * Defines the two-way contract: the view asks the presenter to send one SingleUpdatePost, and the
 * presenter reports back through onSuccessSingleUpdate or onFailure.
 */
package co.evlenia.teacher.main.attendance.create.attendancelog

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.GeneralSuccessResponse
import co.evlenia.teacher.model.SingleUpdatePost

interface AttendanceLogContract {
    interface Presenter : IPresenter<View> {
        fun singleUpdate(post: SingleUpdatePost)
    }

    interface View : IView<Presenter> {
        fun onSuccessSingleUpdate(response: GeneralSuccessResponse)
        fun onFailure(error: String)
    }
}
