/*
 * Formats the stored pattern through formatString, passing the reason text as its only argument.
 */
package com.melvalia.translation.login.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatRegisterFailedWithMsg(
    private val `value`: String
) {
    public fun format(reason: String): String = formatString(value, arrayOf(reason))
}
