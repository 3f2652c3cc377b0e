/*
 * Holds one translation result for kotlinx.serialization, mapping snake_case JSON names onto
 * Kotlin properties.
 */
package com.melvalia.compose.ai.voice.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so each JSON field may be absent when decoding.
 */
@Serializable
data class Translation(
    @SerialName("original_text")
    val originalText: String = "",
    @SerialName("corrected_text")
    val correctedText: String = "",
    @SerialName("translated_text")
    val translatedText: String = "",
    val corrections: List<Correction> = emptyList(),
    @SerialName("is_final")
    val isFinal: Boolean = false,
    val index: Int = 0,
    @SerialName("is_quick")
    val isQuick: Boolean = false,
    @SerialName("model_id")
    val modelId: Int = 31,
) {
    // Serialized, but not part of equals/hashCode/copy
    val key: String = "translation_$index"

    companion object {
        /**
         * Built entirely from defaults, so its key is "translation_0".
         */
        val Default: Translation = Translation()
    }
}
