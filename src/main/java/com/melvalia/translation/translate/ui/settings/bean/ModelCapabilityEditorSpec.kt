package com.melvalia.translation.translate.ui.settings.bean

import com.melvalia.compose.ai.bean.LocalModelPromptTemplates
import com.melvalia.compose.ai.bean.ModelCapabilities

/**
 * Describes one editable capability: the functions read and write a copy of the capabilities and
 * prompt templates, and effectivePromptValue supplies the prompt text currently in effect.
 */
data class ModelCapabilityEditorSpec(
    val key: String,
    val title: String,
    val description: String,
    val placeholder: String,
    val variables: List<String>,
    val isEnabled: (ModelCapabilities) -> Boolean,
    val updateEnabled: (ModelCapabilities, Boolean) -> ModelCapabilities,
    val updatePromptValue: (LocalModelPromptTemplates, String) -> LocalModelPromptTemplates,
    val effectivePromptValue: (LocalModelPromptTemplates) -> String,
)
