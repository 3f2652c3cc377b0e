package com.melvalia.translation.llama_cpp

/**
 * One chat turn; its parts may mix text and images.
 */
data class LlamaChatMessage(
    val role: String,
    val contentParts: List<LlamaContentPart>,
)

sealed class LlamaContentPart {
    data class Text(val text: String) : LlamaContentPart()

    /** An image, as its encoded bytes. */
    class Media(val bytes: ByteArray) : LlamaContentPart()
}
