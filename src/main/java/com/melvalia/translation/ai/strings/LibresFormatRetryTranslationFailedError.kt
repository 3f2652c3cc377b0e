/*
 * Same as its sibling: format places the error text into the one %1$s slot.
 */
package com.melvalia.translation.ai.strings

import io.github.skeptick.libres.strings.formatString

class LibresFormatRetryTranslationFailedError(
    private val value: String
) {
    fun format(error: String): String = formatString(value, arrayOf(error))
}
