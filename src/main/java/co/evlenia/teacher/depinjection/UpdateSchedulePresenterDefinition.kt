/*
 * Builds an UpdateSchedulePresenter from the scope's CoreService and PreferencesHelper, and
 * returns it typed only as UpdateScheduleContract.Presenter.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.schedule.updateschedule.UpdateScheduleContract
import co.evlenia.teacher.main.schedule.updateschedule.UpdateSchedulePresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UpdateSchedulePresenterDefinition : Function2<Scope, DefinitionParameters, UpdateScheduleContract.Presenter> {
    /**
     * Each call constructs a new presenter; a dependency missing from the scope makes scope.get
     * throw before construction.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UpdateScheduleContract.Presenter =
        UpdateSchedulePresenter(
            scope.get<CoreService>(),
            scope.get<PreferencesHelper>()
        )
}
