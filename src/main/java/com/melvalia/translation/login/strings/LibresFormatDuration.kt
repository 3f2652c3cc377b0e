/*
 * Formats the stored pattern through formatString, passing the duration text as its only argument.
 */
package com.melvalia.translation.login.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatDuration(
    private val `value`: String
) {
    public fun format(duration: String): String = formatString(value, arrayOf(duration))
}
