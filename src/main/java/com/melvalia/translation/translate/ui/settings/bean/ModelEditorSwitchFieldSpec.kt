/*
 * Describes one on/off field whose current state is read from LocalModelOptions.
 */
package com.melvalia.translation.translate.ui.settings.bean

import com.melvalia.compose.ai.bean.LocalModelOptions

data class ModelEditorSwitchFieldSpec(
    val id: String,
    val label: String,
    val helperText: String,
    val readValue: (LocalModelOptions) -> Boolean,
)
