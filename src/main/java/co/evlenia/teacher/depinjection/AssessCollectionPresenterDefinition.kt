/*
 * Builds an AssessCollectionPresenter from the scope's CoreService and PreferencesHelper, and
 * returns it typed only as AssessCollectionContract.Presenter.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.assessment.assess.AssessCollectionContract
import co.evlenia.teacher.main.assessment.assess.AssessCollectionPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The Function2 of Scope and DefinitionParameters has the same shape as a Koin definition lambda,
 * so this object can be passed wherever such a lambda is expected.
 */
object AssessCollectionPresenterDefinition : Function2<Scope, DefinitionParameters, AssessCollectionContract.Presenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AssessCollectionContract.Presenter =
        AssessCollectionPresenter(
            scope.get<CoreService>(),
            scope.get<PreferencesHelper>()
        )
}
