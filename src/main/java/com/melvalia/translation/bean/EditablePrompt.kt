package com.melvalia.translation.bean

import kotlinx.serialization.Serializable

/** The prompt of a long-text translation task, as the user edited it. */
@Serializable
data class EditablePrompt(val text: String = "")
