/*
 * Builds an AssessFormPresenter from the CoreService and PreferencesHelper that the Koin scope
 * resolves, returned typed only as AssessFormContract.Presenter.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.assessment.assess.AssessFormContract
import co.evlenia.teacher.main.assessment.assess.AssessFormPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AssessFormPresenterDefinition : Function2<Scope, DefinitionParameters, AssessFormContract.Presenter> {
    /**
     * Each invocation creates a new presenter; whether callers share one instance depends on how
     * this definition is registered.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AssessFormContract.Presenter =
        AssessFormPresenter(
            scope.get<CoreService>(),
            scope.get<PreferencesHelper>()
        )
}
