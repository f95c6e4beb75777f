/*
 * Gives Koin a login presenter assembled from the core service and preferences helper found in the
 * scope; definition parameters are ignored.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.auth.login.LoginContract
import co.evlenia.teacher.auth.login.LoginPresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoginPresenterFactory : (Scope, DefinitionParameters) -> LoginContract.Presenter {

    override fun invoke(scope: Scope, params: DefinitionParameters): LoginContract.Presenter {
        val coreService: CoreService = scope.get()
        val preferencesHelper: PreferencesHelper = scope.get()

        // Named arguments keep this call independent of the order of the presenter's constructor
        // parameters.
        return LoginPresenter(
            coreServices = coreService,
            preferencesHelper = preferencesHelper
        )
    }

}
