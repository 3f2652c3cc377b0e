/*
 * Names the two target platforms: Android and Desktop.
 */
package com.melvalia.translation.llama_cpp

enum class LlamaPlatform {
    Android,
    Desktop,
}
