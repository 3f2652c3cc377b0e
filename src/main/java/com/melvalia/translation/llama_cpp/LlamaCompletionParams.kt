package com.melvalia.translation.llama_cpp

/**
 * The sampling settings and thinking tags for one generation over [messages].
 */
data class LlamaCompletionParams(
    val messages: List<LlamaChatMessage>,
    val predictLength: Int,
    val temperature: Float,
    val topK: Int,
    val topP: Float,
    val repeatPenalty: Float,
    val seed: Int,
    val enableThinking: Boolean,
    val thinkingForcedOpen: Boolean,
    val thinkingStartTag: String,
    val thinkingEndTag: String,
    val reasoningBudgetTokens: Int,
    val reasoningBudgetMessage: String,
)
