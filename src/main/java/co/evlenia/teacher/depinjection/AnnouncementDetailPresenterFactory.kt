/*
 * Supplies Koin with an announcement detail presenter, resolving its core service and preferences
 * helper from the scope on each invocation; definition parameters are not read.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.inbox.detail.announcement.AnnouncementDetailContract
import co.evlenia.teacher.main.inbox.detail.announcement.AnnouncementDetailPresenter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnnouncementDetailPresenterFactory :
        (Scope, DefinitionParameters) -> AnnouncementDetailContract.Presenter {

    override fun invoke(scope: Scope, params: DefinitionParameters): AnnouncementDetailContract.Presenter {
        val coreService: CoreService = scope.get()
        val preferencesHelper: PreferencesHelper = scope.get()

        // Arguments are positional, so the presenter's constructor must take the service first and
        // the preferences helper second.
        return AnnouncementDetailPresenter(coreService, preferencesHelper)
    }

}
