package com.melvalia.translation.translate

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** What an image translation gives: text blocks laid over the image, or a model's written answer. */
sealed class ImageTranslationResult {
    /** The image's text blocks, each with its translation and its place in the image. */
    class Normal(val blocks: List<TextBlock>) : ImageTranslationResult()

    /** A model's answer: [streamingResult] grows while it streams, [target] holds it when done. */
    class Model : ImageTranslationResult() {
        var streamingResult by mutableStateOf("")
        var target by mutableStateOf("")
        var error by mutableStateOf("")
    }
}

@Serializable
data class TextBlock(
    val source: String,
    val target: String,
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
)

/** The server's reply to an image translation. */
@Serializable
data class ImageTranslationData(@SerialName("blocks") val blocks: List<TextBlock>)
