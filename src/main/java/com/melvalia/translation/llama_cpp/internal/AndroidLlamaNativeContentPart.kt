/*
 * Holds one message part for native code: a type string, its text and optional raw bytes.
 */
package com.melvalia.translation.llama_cpp.internal

import androidx.annotation.Keep

@Keep
internal data class AndroidLlamaNativeContentPart(
    val type: String,
    val text: String,
    val bytes: ByteArray?,
)
