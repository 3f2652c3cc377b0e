package com.melvalia.compose.ai.bean

import kotlinx.serialization.Serializable

/**
 * 本地模型可交换配置。
 */
@Serializable
data class LocalModelShareConfig(
    private val version: Int = 1,
    val model: Model
)
