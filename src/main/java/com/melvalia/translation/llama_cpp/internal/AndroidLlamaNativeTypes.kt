/*
 * Converts public chat messages into native bridge objects, keeping the order of their parts.
 */
package com.melvalia.translation.llama_cpp.internal

import com.melvalia.translation.llama_cpp.LlamaChatMessage
import com.melvalia.translation.llama_cpp.LlamaContentPart

internal fun LlamaChatMessage.toNativeMessage(): AndroidLlamaNativeMessage =
    AndroidLlamaNativeMessage(
        role = this.role,
        parts = this.contentParts.map { it.toNativePart() }.toTypedArray(),
    )

/**
 * Text parts get null bytes and media parts get empty text, so the "text" or "media" type marks
 * which field holds the content.
 */
private fun LlamaContentPart.toNativePart(): AndroidLlamaNativeContentPart =
    when (this) {
        is LlamaContentPart.Text -> AndroidLlamaNativeContentPart(type = "text", text = text, bytes = null)
        is LlamaContentPart.Media -> AndroidLlamaNativeContentPart(type = "media", text = "", bytes = bytes)
    }
