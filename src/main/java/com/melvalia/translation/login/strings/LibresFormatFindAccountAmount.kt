/*
 * Formats the stored pattern through formatString, passing the count text as its only argument.
 */
package com.melvalia.translation.login.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatFindAccountAmount(
    private val `value`: String
) {
    public fun format(count: String): String = formatString(value, arrayOf(count))
}
