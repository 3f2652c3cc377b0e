/*
 * Formats the stored pattern through formatString with two arguments, passing code first and then
 * reason.
 */
package com.melvalia.translation.login.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatValidateFingerprintFailedWithMsg(
    private val `value`: String
) {
    public fun format(code: String, reason: String): String = formatString(value, arrayOf(code, reason))
}
