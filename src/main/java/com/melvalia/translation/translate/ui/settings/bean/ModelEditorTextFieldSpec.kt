package com.melvalia.translation.translate.ui.settings.bean

import com.melvalia.compose.ai.bean.LocalModelOptions
import com.melvalia.compose.ai.bean.Model

/** One text field of the local model editor: [id] keys its value, [readValue] fills it from a model. */
data class ModelEditorTextFieldSpec(
    val id: String,
    val label: String,
    val placeholder: String,
    val minLines: Int = 1,
    val maxLines: Int = 5,
    val singleLine: Boolean = true,
    val readValue: (Model, LocalModelOptions) -> String,
)
