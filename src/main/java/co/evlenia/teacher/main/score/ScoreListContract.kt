/*
 * Declares the presenter and view pair for the score list: the presenter loads class-subject
 * filters and scores, and reports results or errors back through the view callbacks.
 */
package co.evlenia.teacher.main.score

import co.evlenia.teacher.base.IPresenter
import co.evlenia.teacher.base.IView
import co.evlenia.teacher.model.ClassSubjectResponse
import co.evlenia.teacher.model.Score

interface ScoreListContract {
    interface Presenter : IPresenter<View> {
        fun filterClassSubject()
        /**
         * All five parameters are plain strings.
         */
        fun getScores(category: String, classId: String, subjectId: String, fullName: String, type: String)
    }

    interface View : IView<Presenter> {
        fun onSuccessFilter(response: ClassSubjectResponse)
        fun onSuccessScores(response: Score.ScoreResponse)
        fun onError(error: String)
    }
}
