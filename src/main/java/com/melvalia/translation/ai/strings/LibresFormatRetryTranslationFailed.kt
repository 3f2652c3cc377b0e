/*
 * format puts the given error text into the template's single %1$s slot.
 */
package com.melvalia.translation.ai.strings

import io.github.skeptick.libres.strings.formatString

class LibresFormatRetryTranslationFailed(
    private val value: String
) {
    fun format(error: String): String = formatString(value, arrayOf(error))
}
