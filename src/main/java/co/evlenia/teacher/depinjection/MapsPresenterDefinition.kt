/*
 * Koin recipe for the maps presenter in the profile address package, exposed as
 * MapsContract.Presenter.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.main.profile.address.maps.MapsContract
import co.evlenia.teacher.main.profile.address.maps.MapsPresenter
import org.koin.core.definition.Definition

internal val MapsPresenterDefinition: Definition<MapsContract.Presenter> = {
    MapsPresenter(
        get(),
        get()
    )
}
