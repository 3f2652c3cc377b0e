/*
 * Tags generated text as either answer content or thinking output.
 */
package com.melvalia.compose.ai.local

enum class LocalLlamaTokenType {
    CONTENT,
    THINKING
}
