/*
 * Turns each stage callback into one Stage event carrying that stage and message, and emits it on
 * the held collector.
 */
package com.melvalia.compose.ai.local

import kotlinx.coroutines.flow.FlowCollector

private class FirstStageEventForwarder(
    private val flow: FlowCollector<LocalLlamaGenerationEvent>
) : suspend (LocalLlamaGenerationStage, String) -> Unit {
    override suspend fun invoke(stage: LocalLlamaGenerationStage, message: String) {
        flow.emit(LocalLlamaGenerationEvent.Stage(stage, message))
    }
}
