/*
 * Passes each generation event unchanged to the wrapped flow collector, suspending until that emit
 * returns.
 */
package com.melvalia.compose.ai.local

import kotlinx.coroutines.flow.FlowCollector

private class EventForwarder(
    private val flow: FlowCollector<LocalLlamaGenerationEvent>
) : suspend (LocalLlamaGenerationEvent) -> Unit {
    override suspend fun invoke(event: LocalLlamaGenerationEvent) {
        flow.emit(event)
    }
}
