/*
 * Builds an AnalyticsUtil for Koin from the scope's Android Context and ignores any definition
 * parameters.
 */
package co.evlenia.teacher.depinjection

import android.content.Context

import co.evlenia.teacher.utils.AnalyticsUtil

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsUtilFactory : (Scope, DefinitionParameters) -> AnalyticsUtil {

    override fun invoke(scope: Scope, params: DefinitionParameters): AnalyticsUtil {
        // The declared Context type decides which Koin definition get() resolves.
        val androidContext: Context = scope.get()

        return AnalyticsUtil(androidContext)
    }

}
