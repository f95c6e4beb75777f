/*
 * Defines the view-presenter pair for one assessment's score detail: the presenter takes the
 * request keys, and the view receives either the response or an error text.
 */
package co.evlenia.teacher.main.score.detail.scoreassessment

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.ScoreAssessmentBCResponse

interface ScoreDetailAssessmentContract {
    interface View : IView<Presenter>{
        fun onSuccessScoreDetailAssessment(response: ScoreAssessmentBCResponse)
        fun onError(error: String)
    }

    interface Presenter : IPresenter<View>{
        fun getScoreDetailAssessment(userId: String, assessmentId: String, category: String, classId: String, subjectId: String)
    }
}
