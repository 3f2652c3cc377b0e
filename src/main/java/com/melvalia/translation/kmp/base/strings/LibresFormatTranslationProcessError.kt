/*
 * Wraps one message template and fills its single slot with an exception message through
 * formatString.
 */
package com.melvalia.translation.kmp.base.strings

import io.github.skeptick.libres.strings.formatString

class LibresFormatTranslationProcessError(
    private val value: String
) {
    fun format(exceptionMessage: String): String {
        return formatString(value, arrayOf(exceptionMessage))
    }

}
