/*
 * Builds an AssessPresenter from the CoreService and PreferencesHelper in the Koin scope, returned
 * typed only as AssessContract.Presenter.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.assessment.assess.AssessContract
import co.evlenia.teacher.main.assessment.assess.AssessPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AssessPresenterDefinition : Function2<Scope, DefinitionParameters, AssessContract.Presenter> {
    /**
     * The dependencies are resolved in argument order, CoreService first; a missing definition
     * makes scope.get throw before construction.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AssessContract.Presenter =
        AssessPresenter(
            scope.get<CoreService>(),
            scope.get<PreferencesHelper>()
        )
}
