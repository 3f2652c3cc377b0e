/*
 * Singleton stage callback that ignores every stage and message.
 */
package com.melvalia.compose.ai.local

internal object TruncateStageCallback : suspend (LocalLlamaGenerationStage, String) -> Unit {
    override suspend fun invoke(stage: LocalLlamaGenerationStage, message: String) = Unit
}
