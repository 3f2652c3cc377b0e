package com.melvalia.translation.translate.ui.settings.bean

import com.melvalia.compose.ai.bean.LocalModelPromptTemplates
import com.melvalia.compose.ai.bean.ModelCapabilities

/**
 * Describes one editable capability: the functions read and write a copy of the capabilities and
 * prompt templates, and readPromptTemplate supplies the prompt text currently in effect.
 */
data class ModelCapabilityEditorSpec(
    val id: String,
    val title: String,
    val description: String,
    val tagHint: String,
    val tags: List<String>,
    val isChecked: (ModelCapabilities) -> Boolean,
    val setChecked: (ModelCapabilities, Boolean) -> ModelCapabilities,
    val updatePromptTemplate: (LocalModelPromptTemplates, String) -> LocalModelPromptTemplates,
    val readPromptTemplate: (LocalModelPromptTemplates) -> String,
)
