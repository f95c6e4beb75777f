/*
 * Creates the password presenter for Koin, resolving its core service and preferences helper from
 * the scope on each call without reading definition parameters.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.auth.password.PasswordContract
import co.evlenia.teacher.auth.password.PasswordPresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PasswordPresenterFactory :
    (Scope, DefinitionParameters) -> PasswordContract.Presenter {

    override fun invoke(scope: Scope, params: DefinitionParameters): PasswordContract.Presenter {
        val coreService: CoreService = scope.get()
        val preferencesHelper: PreferencesHelper = scope.get()

        // The local coreService is passed to the coreServices parameter by name, so the
        // constructor's parameter order does not matter here.
        return PasswordPresenter(
            coreServices = coreService,
            preferencesHelper = preferencesHelper
        )
    }

}
