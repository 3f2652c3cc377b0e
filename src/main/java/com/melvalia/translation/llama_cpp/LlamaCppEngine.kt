package com.melvalia.translation.llama_cpp

import kotlinx.coroutines.flow.Flow

/** A llama.cpp runtime: load a GGUF model into it, count and cut tokens, generate replies. */
interface LlamaCppEngine {
    val platform: LlamaPlatform
    val engineState: LlamaEngineState

    /** The runtime directory whose libraries are loaded; null before [initialize]. */
    val runtimeDirectory: String?

    /** Loads the runtime libraries from [runtimeDirectory]; blank means the ones bundled with the app. */
    suspend fun initialize(runtimeDirectory: String = "")
    fun downloadRuntime(request: LlamaRuntimeDownloadRequest): Flow<LlamaDownloadProgress>
    suspend fun loadModel(params: LlamaModelLoadParams)
    suspend fun setSystemPrompt(prompt: String)
    suspend fun countTokens(text: String): Int
    /**
     * This overload takes chat messages, which may hold images as well as text.
     */
    suspend fun countTokens(messages: List<LlamaChatMessage>): Int
    suspend fun truncateText(text: String, maxTokenLength: Int): String

    /** The reply to the messages, chunk by chunk; thinking stands between the params' tags. */
    fun generate(params: LlamaCompletionParams): Flow<String>
    suspend fun stopGeneration()
    suspend fun unloadModel()
}
