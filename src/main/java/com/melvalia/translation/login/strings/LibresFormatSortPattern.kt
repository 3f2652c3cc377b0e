/*
 * Formats the stored pattern through formatString, passing sortType first and then order as the
 * arguments.
 */
package com.melvalia.translation.login.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatSortPattern(
    private val `value`: String
) {
    public fun format(sortType: String, order: String): String = formatString(value, arrayOf(sortType, order))
}
