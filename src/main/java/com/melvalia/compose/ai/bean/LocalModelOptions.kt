/*
 * Settings for running a model locally, kept in one kotlinx serializable data class whose
 * snake_case JSON keys map onto camelCase properties. Every property has a default, so keys
 * missing from decoded JSON fall back to those values. Prompt templates, image and thinking
 * settings are nested objects.
 */
package com.melvalia.compose.ai.bean

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keep stops code shrinking from removing or renaming this class. Properties without SerialName
 * use their Kotlin names as JSON keys.
 */
@Keep
@Serializable
data class LocalModelOptions(
    @SerialName("local_id")
    val localId: String = "",
    val backend: LocalModelBackend = LocalModelBackend.LLAMA_CPP,
    @SerialName("model_path")
    val modelPath: String = "",
    @SerialName("runtime_directory")
    val runtimeDirectory: String = "",
    @SerialName("system_prompt")
    val systemPrompt: String = "",
    @SerialName("prompt_templates")
    val promptTemplates: LocalModelPromptTemplates = LocalModelPromptTemplates(),
    @SerialName("context_size")
    val contextSize: Int = 4096,
    @SerialName("batch_size")
    val batchSize: Int = 512,
    @SerialName("use_mmap")
    val useMmap: Boolean = true,
    @SerialName("use_mlock")
    val useMlock: Boolean = false,
    val temperature: Float = 0.2f,
    @SerialName("top_k")
    val topK: Int = 40,
    @SerialName("top_p")
    val topP: Float = 0.95f,
    @SerialName("repeat_penalty")
    val repeatPenalty: Float = 1.05f,
    val seed: Int = -1,
    val image: LocalModelImageConfig = LocalModelImageConfig(),
    val thinking: LocalModelThinkingConfig = LocalModelThinkingConfig()
)
