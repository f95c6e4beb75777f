/*
 * Builds an InboxDetailPresenter from three scope-resolved dependencies, CoreService,
 * MessagingService and PreferencesHelper, and returns it typed only as
 * InboxDetailContract.Presenter.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.api.MessagingService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.inbox.detail.InboxDetailContract
import co.evlenia.teacher.main.inbox.detail.InboxDetailPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object InboxDetailPresenterDefinition : Function2<Scope, DefinitionParameters, InboxDetailContract.Presenter> {
    /**
     * The arguments must stay in the constructor's order; the scope must be able to resolve all
     * three types, or scope.get throws before the presenter exists.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InboxDetailContract.Presenter =
        InboxDetailPresenter(
            scope.get<CoreService>(),
            scope.get<MessagingService>(),
            scope.get<PreferencesHelper>()
        )
}
