/*
 * Models what a local generation run can emit as one closed set of cases: stage updates carrying a
 * message, paired markers around thinking output, and text tokens.
 */
package com.melvalia.compose.ai.local

sealed interface LocalLlamaGenerationEvent {
    data class Stage(
        val stage: LocalLlamaGenerationStage,
        val message: String,
    ) : LocalLlamaGenerationEvent

    data object ThinkingStart : LocalLlamaGenerationEvent

    data object ThinkingEnd : LocalLlamaGenerationEvent

    /**
     * Type defaults to CONTENT, so plain answer text can be emitted without naming its kind.
     */
    data class Token(
        val text: String,
        val type: LocalLlamaTokenType = LocalLlamaTokenType.CONTENT,
    ) : LocalLlamaGenerationEvent
}
