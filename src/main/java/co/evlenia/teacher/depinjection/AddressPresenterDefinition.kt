/*
 * Builds an AddressPresenter from the CoreService and PreferencesHelper that the Koin scope
 * resolves, and hands it back typed only as AddressContract.Presenter.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.profile.address.AddressContract
import co.evlenia.teacher.main.profile.address.AddressPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AddressPresenterDefinition : Function2<Scope, DefinitionParameters, AddressContract.Presenter> {
    /**
     * Each call constructs a new presenter; if either dependency has no definition in the scope,
     * scope.get throws and no presenter is built.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AddressContract.Presenter =
        AddressPresenter(
            scope.get<CoreService>(),
            scope.get<PreferencesHelper>()
        )
}
