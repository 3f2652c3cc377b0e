package com.melvalia.translation.translate.ui.settings.bean

import kotlin.text.isBlank
import kotlin.text.substringAfterLast

/**
 * Keeps only the last path segment, splitting on both '/' and '\\', so "a/b\\c.gguf" gives
 * "c.gguf"; blank input gives "".
 */
fun String.toFileName(): String {
    if (isBlank()) return ""
    return substringAfterLast('/').substringAfterLast('\\')
}
