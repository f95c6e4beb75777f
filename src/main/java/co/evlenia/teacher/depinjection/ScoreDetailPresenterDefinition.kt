/*
 * Koin recipe creating the score detail presenter behind ScoreDetailContract.Presenter.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.main.score.detail.ScoreDetailContract
import co.evlenia.teacher.main.score.detail.ScoreDetailPresenter
import org.koin.core.definition.Definition

/**
 * Each get() is resolved separately whenever Koin invokes this lambda.
 */
internal val ScoreDetailPresenterDefinition: Definition<ScoreDetailContract.Presenter> = {
    ScoreDetailPresenter(
        get(),
        get()
    )
}
