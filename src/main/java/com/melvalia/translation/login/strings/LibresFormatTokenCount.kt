/*
 * Formats the stored pattern through formatString, passing input first and then output as the
 * arguments.
 */
package com.melvalia.translation.login.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatTokenCount(
    private val `value`: String
) {
    public fun format(input: String, output: String): String = formatString(value, arrayOf(input, output))
}
