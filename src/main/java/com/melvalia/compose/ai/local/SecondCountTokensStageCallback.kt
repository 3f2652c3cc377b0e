/*
 * Stage callback that accepts any stage and message and ignores both.
 */
package com.melvalia.compose.ai.local

private class SecondCountTokensStageCallback : suspend (LocalLlamaGenerationStage, String) -> Unit {
    override suspend fun invoke(stage: LocalLlamaGenerationStage, message: String) = Unit
}
