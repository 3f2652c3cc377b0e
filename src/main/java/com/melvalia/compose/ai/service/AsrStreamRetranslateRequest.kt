/*
 * Carries source text, utterance maps, target language and model id as a request body serialized
 * with kotlinx.serialization.
 */
package com.melvalia.compose.ai.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Reverse translation stays off unless a caller passes true.
 */
@Serializable
data class AsrStreamRetranslateRequest(
    val text: String,
    val utterances: List<Map<String, String>>,
    @SerialName("target_lang")
    val targetLang: String,
    @SerialName("model_id")
    val modelId: Int,
    @SerialName("allow_reverse_translation")
    val allowReverseTranslation: Boolean = false
)
