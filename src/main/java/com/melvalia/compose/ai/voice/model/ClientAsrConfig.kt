package com.melvalia.compose.ai.voice.model

import com.melvalia.compose.ai.voice.viewmodel.AsrMode
import kotlinx.serialization.Serializable

/**
 * Config for client-side ASR.
 */
@Serializable
data class ClientAsrConfig(
    val mode: AsrMode = AsrMode.ASR_ONLY,
    val asr: AsrConfig = AsrConfig(),
    val translation: TranslationConfig? = null,
    val maxUtteranceIndex: Int = 0,
    val clientAsrText: String = "",
    val clientAsrUtterances: Map<Int, String> = emptyMap(),
    val clientAppliedCorrections: List<Correction> = emptyList()
)
