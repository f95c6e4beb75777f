/*
 * Koin recipe creating the score list presenter, with its two arguments resolved by type from
 * Koin.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.main.score.ScoreListContract
import co.evlenia.teacher.main.score.ScoreListPresenter
import org.koin.core.definition.Definition

internal val ScoreListPresenterDefinition: Definition<ScoreListContract.Presenter> = {
    ScoreListPresenter(
        get(),
        get()
    )
}
