/*
 * Koin recipe producing the home presenter; callers receive it as HomeContract.Presenter, not as
 * the concrete class.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.main.home.HomeContract
import co.evlenia.teacher.main.home.HomePresenter
import org.koin.core.definition.Definition

internal val HomePresenterDefinition: Definition<HomeContract.Presenter> = {
    HomePresenter(
        get(),
        get()
    )
}
