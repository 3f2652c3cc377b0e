/*
 * Formats the stored pattern through formatString, passing the token text as its only argument.
 */
package com.melvalia.translation.login.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatTtsToken(
    private val `value`: String
) {
    public fun format(token: String): String = formatString(value, arrayOf(token))
}
