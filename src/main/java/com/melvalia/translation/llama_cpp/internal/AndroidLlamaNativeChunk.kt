/*
 * Holds one piece of text returned by generateNextChunk, with its integer type.
 */
package com.melvalia.translation.llama_cpp.internal

import androidx.annotation.Keep

@Keep
internal data class AndroidLlamaNativeChunk(
    val text: String,
    val type: Int,
)
