/*
 * Builds the inbox presenter for Koin from the scope's core service and preferences helper,
 * constructing a new instance each time invoke runs.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.inbox.v2.InboxV2Contract
import co.evlenia.teacher.main.inbox.v2.InboxV2Presenter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object InboxV2PresenterFactory :
        (Scope, DefinitionParameters) -> InboxV2Contract.Presenter {

    override fun invoke(scope: Scope, params: DefinitionParameters): InboxV2Contract.Presenter {
        // Each get() resolves by the declared type and fails if the scope holds no matching
        // definition.
        val coreService: CoreService = scope.get()
        val preferencesHelper: PreferencesHelper = scope.get()

        return InboxV2Presenter(coreService, preferencesHelper)
    }

}
