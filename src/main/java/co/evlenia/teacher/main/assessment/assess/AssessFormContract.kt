/*
 * Pairs a presenter that posts an attitude assessment body with a view that gets either a general
 * success response or an error message string.
 */
package co.evlenia.teacher.main.assessment.assess

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.AttitudeAssessmentBody
import co.evlenia.teacher.model.GeneralSuccessResponse

interface AssessFormContract {

    interface View: IView<Presenter>{
        fun onSuccessAssess(response: GeneralSuccessResponse)
        fun onFailure(errorMessages: String)
    }

    interface Presenter: IPresenter<View>{
        fun postAssessment(body: AttitudeAssessmentBody)
    }
}
