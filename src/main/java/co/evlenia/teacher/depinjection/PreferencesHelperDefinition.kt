/*
 * Supplies the PreferencesHelper that the presenter definitions here resolve, built from an
 * Android Context in the Koin scope.
 */
package co.evlenia.teacher.depinjection

import android.content.Context
import co.evlenia.teacher.data.local.PreferencesHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PreferencesHelperDefinition : Function2<Scope, DefinitionParameters, PreferencesHelper> {
    /**
     * This throws if the scope has no Context definition.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PreferencesHelper =
        PreferencesHelper(scope.get<Context>())
}
