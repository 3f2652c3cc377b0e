/*
 * Holds one chat turn for native code: a role string and its content parts in order.
 */
package com.melvalia.translation.llama_cpp.internal

import androidx.annotation.Keep

@Keep
internal data class AndroidLlamaNativeMessage(
    val role: String,
    val parts: Array<AndroidLlamaNativeContentPart>,
)
