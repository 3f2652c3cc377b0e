/*
 * Stage callback whose invoke discards every stage and message, emitting nothing.
 */
package com.melvalia.compose.ai.local

internal class CountTokensStageCallback : suspend (LocalLlamaGenerationStage, String) -> Unit {
    override suspend fun invoke(stage: LocalLlamaGenerationStage, message: String) = Unit
}
