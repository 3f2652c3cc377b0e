/*
 * Formats the stored pattern through formatString, passing the name text as its only argument.
 */
package com.melvalia.translation.login.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatLoginWithThirdParty(
    private val `value`: String
) {
    public fun format(name: String): String = formatString(value, arrayOf(name))
}
