package com.melvalia.compose.ai.voice.model

import com.melvalia.compose.ai.voice.viewmodel.TranslationMode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 翻译配置
 */
@Serializable
data class TranslationConfig(
    /** 源语言代码 */
    @SerialName("source_lang")
    val sourceLang: String = "zh-CN",
    /** 目标语言代码 */
    @SerialName("target_lang")
    val targetLang: String = "en",
    /** 模型ID */
    @SerialName("model_id")
    val modelId: Int = 31,
    /** 是否启用翻译 */
    @SerialName("enabled")
    val enabled: Boolean = true,
    /** 是否允许反向翻译 */
    @SerialName("allow_reverse_translation")
    val allowReverseTranslation: Boolean = false,
    /** 翻译模式 */
    @SerialName("translation_mode")
    val translationMode: TranslationMode = TranslationMode.BALANCED,
)
