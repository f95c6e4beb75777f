/*
 * Pairs the score detail screen with its presenter. A getScoreDetail call ends in either
 * onSuccessScoreDetail or onError on the view.
 */
package co.evlenia.teacher.main.score.detail

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.ScoreDetailResponse

interface ScoreDetailContract {

    interface View : IView<Presenter> {
        fun onSuccessScoreDetail(response: ScoreDetailResponse)
        fun onError(error: String)
    }

    interface Presenter : IPresenter<View> {
        fun getScoreDetail(
            userId: String,
            category: String,
            classId: String,
            subjectId: String
        )
    }

}
