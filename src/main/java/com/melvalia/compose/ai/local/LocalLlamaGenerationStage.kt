/*
 * Names the phases a Stage event can report, from runtime setup through model loading to
 * generating.
 */
package com.melvalia.compose.ai.local

enum class LocalLlamaGenerationStage {
    INITIALIZING_RUNTIME,
    RUNTIME_READY,
    UNLOADING_MODEL,
    LOADING_MODEL,
    MODEL_READY,
    APPLYING_SYSTEM_PROMPT,
    PREPARING_GENERATION,
    ENCODING_IMAGE,
    GENERATING,
}
