/*
 * Declares the assessment history view–presenter pair: the presenter's getAssessmentAttitudes and
 * getMoreAssessmentAttitudes(pageNumber) requests are answered through the view's matching success
 * callbacks, or through onError with a message.
 */
package co.evlenia.teacher.main.assessment.history

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.AttitudeAssessmentResponse

interface AssessmentHistoryContract {
    interface View : IView<Presenter> {

        fun onError(errorMessages: String)

        fun onSuccessAssessmentAttitudes(response: AttitudeAssessmentResponse)

        fun onSuccessMoreAssessmentAttitudes(response: AttitudeAssessmentResponse)

    }

    interface Presenter : IPresenter<View> {

        fun getAssessmentAttitudes()

        fun getMoreAssessmentAttitudes(pageNumber: Int?)
    }
}
