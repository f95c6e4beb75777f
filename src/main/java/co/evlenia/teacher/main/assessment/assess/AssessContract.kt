/*
 * Defines the view callbacks and presenter calls for filtering attitude aspects and scores: each
 * filter call is answered by its matching success callback, or by onFailure with a message string.
 */
package co.evlenia.teacher.main.assessment.assess

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.AttitudeAspectResponse
import co.evlenia.teacher.model.AttitudeScoreResponse

interface AssessContract {

    interface View: IView<Presenter>{
        fun onSuccessAttitudeAspect(response: AttitudeAspectResponse)
        fun onSuccessAttitudeScore(response: AttitudeScoreResponse)
        fun onFailure(errorMessages: String)
    }

    interface Presenter: IPresenter<View>{
        fun filterAttitudeAspect()
        fun filterAttitudeScore()
    }
}
