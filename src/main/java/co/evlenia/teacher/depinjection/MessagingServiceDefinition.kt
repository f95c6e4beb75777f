/*
 * Koin recipe constructing MessagingService from one dependency resolved out of the Koin graph.
 */
package co.evlenia.teacher.depinjection

import co.evlenia.teacher.data.api.MessagingService
import org.koin.core.definition.Definition

internal val MessagingServiceDefinition: Definition<MessagingService> = {
    MessagingService(
        get()
    )
}
