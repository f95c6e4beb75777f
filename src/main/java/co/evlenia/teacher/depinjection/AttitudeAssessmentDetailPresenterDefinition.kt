/*
 * Builds an AttitudeAssessmentDetailPresenter from the CoreService and PreferencesHelper that the
 * Koin scope resolves, and returns it typed only as AttitudeAssessmentDetailContract.Presenter.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper
import co.evlenia.teacher.main.assessment.history.detail.AttitudeAssessmentDetailContract
import co.evlenia.teacher.main.assessment.history.detail.AttitudeAssessmentDetailPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * This has the same Function2 shape as a Koin definition lambda, so the object itself can be
 * handed to a module's registration call.
 */
object AttitudeAssessmentDetailPresenterDefinition : Function2<Scope, DefinitionParameters, AttitudeAssessmentDetailContract.Presenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AttitudeAssessmentDetailContract.Presenter =
        AttitudeAssessmentDetailPresenter(
            scope.get<CoreService>(),
            scope.get<PreferencesHelper>()
        )
}
