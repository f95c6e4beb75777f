/*
 * Supplies Koin with a permission detail presenter built from the scope's core service and
 * preferences helper; definition parameters are not consulted.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.inbox.detail.permission.PermissionDetailContract
import co.evlenia.teacher.main.inbox.detail.permission.PermissionDetailPresenter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PermissionDetailPresenterFactory :
        (Scope, DefinitionParameters) -> PermissionDetailContract.Presenter {

    override fun invoke(scope: Scope, params: DefinitionParameters): PermissionDetailContract.Presenter {
        val coreService: CoreService = scope.get()
        val preferencesHelper: PreferencesHelper = scope.get()

        // Arguments are positional, so the presenter's constructor must take the service before
        // the preferences helper.
        return PermissionDetailPresenter(coreService, preferencesHelper)
    }

}
