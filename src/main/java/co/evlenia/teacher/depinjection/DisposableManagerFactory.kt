/*
 * Creates a new DisposableManager on every invocation, needing nothing from the Koin scope or its
 * parameters.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.utils.DisposableManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DisposableManagerFactory : (Scope, DefinitionParameters) -> DisposableManager {

    override fun invoke(scope: Scope, params: DefinitionParameters): DisposableManager =
            DisposableManager()

}
