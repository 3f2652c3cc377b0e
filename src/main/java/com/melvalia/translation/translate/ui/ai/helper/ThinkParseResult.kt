/*
 * Visible text, thinking text and stage produced by parseThinkContent.
 */
package com.melvalia.translation.translate.ui.ai.helper

import com.melvalia.translation.translate.ThinkingStage

data class ThinkParseResult(
    val content: String,
    val think: String,
    val stage: ThinkingStage,
)
