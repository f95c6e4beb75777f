/*
 * Provides Koin with the email verification presenter, pulling the core service and preferences
 * helper from the scope; definition parameters go unused.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.auth.verification.EmailVerificationContract
import co.evlenia.teacher.auth.verification.EmailVerificationPresenter
import co.evlenia.teacher.data.api.CoreService
import co.evlenia.teacher.data.local.PreferencesHelper

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EmailVerificationPresenterFactory :
    (Scope, DefinitionParameters) -> EmailVerificationContract.Presenter {

    override fun invoke(scope: Scope, params: DefinitionParameters): EmailVerificationContract.Presenter {
        val coreService: CoreService = scope.get()
        val preferencesHelper: PreferencesHelper = scope.get()

        // Named arguments bind the local coreService to the presenter's coreServices parameter, so
        // argument order is free, but renaming either constructor parameter breaks this call.
        return EmailVerificationPresenter(
            coreServices = coreService,
            preferencesHelper = preferencesHelper
        )
    }

}
