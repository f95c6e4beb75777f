/*
 * Builds an AssessmentHistoryPresenter from the scope's CoreService and PreferencesHelper, and
 * returns it typed only as AssessmentHistoryContract.Presenter so callers depend on the contract.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.assessment.history.AssessmentHistoryContract
import co.evlenia.teacher.main.assessment.history.AssessmentHistoryPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AssessmentHistoryPresenterDefinition : Function2<Scope, DefinitionParameters, AssessmentHistoryContract.Presenter> {
    /**
     * Each call yields a new presenter; if either dependency cannot be resolved, scope.get throws
     * and nothing is returned.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AssessmentHistoryContract.Presenter =
        AssessmentHistoryPresenter(
            scope.get<CoreService>(),
            scope.get<PreferencesHelper>()
        )
}
