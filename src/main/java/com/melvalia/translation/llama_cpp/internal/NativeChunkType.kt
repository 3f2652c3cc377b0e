/*
 * Maps integer chunk codes to CONTENT or THINKING, and any unrecognised code falls back to
 * CONTENT.
 */
package com.melvalia.translation.llama_cpp.internal

internal enum class NativeChunkType(val value: Int) {
    CONTENT(0),
    THINKING(1);

    companion object {
        fun from(value: Int): NativeChunkType {
            return entries.firstOrNull { it.value == value } ?: CONTENT
        }
    }
}
