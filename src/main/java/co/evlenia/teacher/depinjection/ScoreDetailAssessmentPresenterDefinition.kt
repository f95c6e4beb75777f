/*
 * Koin recipe for the score detail assessment presenter, typed as its contract interface.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.main.score.detail.scoreassessment.ScoreDetailAssessmentContract
import co.evlenia.teacher.main.score.detail.scoreassessment.ScoreDetailAssessmentPresenter
import org.koin.core.definition.Definition

/**
 * The lambda runs with a Koin Scope receiver, which is what makes get() available.
 */
internal val ScoreDetailAssessmentPresenterDefinition:
        Definition<ScoreDetailAssessmentContract.Presenter> = {
    ScoreDetailAssessmentPresenter(
        get(),
        get()
    )
}
