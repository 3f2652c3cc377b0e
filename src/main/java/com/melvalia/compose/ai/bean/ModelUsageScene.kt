/*
 * Defines four usage scenes as a serializable enum.
 */
package com.melvalia.compose.ai.bean

import kotlinx.serialization.Serializable

/**
 * Constants serialize by name, so renaming one changes its encoded form.
 */
@Serializable
enum class ModelUsageScene {
    TEXT_TRANSLATION,
    LONG_TEXT_TRANSLATION,
    CHAT,
    IMAGE_TRANSLATION
}
