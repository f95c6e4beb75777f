/*
 * Koin recipe building the profile presenter from two resolved dependencies and handing it out as
 * ProfileContract.Presenter.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.main.profile.ProfileContract
import co.evlenia.teacher.main.profile.ProfilePresenter
import org.koin.core.definition.Definition

internal val ProfilePresenterDefinition: Definition<ProfileContract.Presenter> = {
    ProfilePresenter(
        get(),
        get()
    )
}
