/*
 * Lists the three translation modes, serialized as the lowercase names set by SerialName.
 */
package com.melvalia.compose.ai.voice.viewmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class TranslationMode {
    @SerialName("efficiency")
    EFFICIENCY,

    @SerialName("balanced")
    BALANCED,

    @SerialName("quality")
    QUALITY,
    ;
}
