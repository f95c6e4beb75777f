/*
 * Declares the detail screen's contract: the view receives delete success or error messages, and
 * the presenter takes a delete request by assessment id.
 */
package co.evlenia.teacher.main.assessment.history.detail

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.GeneralSuccessResponse

interface AttitudeAssessmentDetailContract {
    interface View : IView<AttitudeAssessmentDetailContract.Presenter> {
        fun onSuccessDeleteAssessment(response: GeneralSuccessResponse)
        fun onError(errorMessages: String)
    }

    interface Presenter : IPresenter<AttitudeAssessmentDetailContract.View> {
        fun deletedAttitudeAssessment(id : String)
    }
}
