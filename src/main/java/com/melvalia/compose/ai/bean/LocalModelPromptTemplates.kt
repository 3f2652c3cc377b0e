package com.melvalia.compose.ai.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 本地模型的提示词模板。 */
@Serializable
data class LocalModelPromptTemplates(
    @SerialName("text_translation")
    val textTranslation: String = "",
    @SerialName("image_translation")
    val imageTranslation: String = "",
    @SerialName("chat_system_prompt")
    val chatSystemPrompt: String = ""
)
