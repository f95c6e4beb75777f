/*
 * Builds the registration presenter for Koin, taking the core service and preferences helper from
 * the scope and ignoring definition parameters.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.auth.register.RegisterContract
import co.evlenia.teacher.auth.register.RegisterPresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RegisterPresenterFactory : (Scope, DefinitionParameters) -> RegisterContract.Presenter {

    override fun invoke(scope: Scope, params: DefinitionParameters): RegisterContract.Presenter {
        // Resolution happens inside invoke, so a missing definition only surfaces when a
        // registration presenter is first requested.
        val coreService: CoreService = scope.get()
        val preferencesHelper: PreferencesHelper = scope.get()

        return RegisterPresenter(
            coreServices = coreService,
            preferencesHelper = preferencesHelper
        )
    }

}
