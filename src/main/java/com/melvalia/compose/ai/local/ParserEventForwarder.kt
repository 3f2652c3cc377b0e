/*
 * Passes each event from the thinking parser unchanged to the wrapped flow collector, suspending
 * until that emit returns.
 */
package com.melvalia.compose.ai.local

import kotlinx.coroutines.flow.FlowCollector

internal class ParserEventForwarder(
    private val flow: FlowCollector<LocalLlamaGenerationEvent>
) : suspend (LocalLlamaGenerationEvent) -> Unit {
    override suspend fun invoke(event: LocalLlamaGenerationEvent) {
        flow.emit(event)
    }
}
