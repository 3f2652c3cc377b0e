package com.melvalia.compose.ai.voice.model

import kotlinx.serialization.Serializable

/**
 * 语句
 */
@Serializable
data class Utterance(
    /** 文本 */
    val text: String,
    /** 索引 */
    val index: Int,
)
