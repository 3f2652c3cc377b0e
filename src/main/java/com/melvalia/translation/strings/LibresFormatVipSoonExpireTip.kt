/*
 * Holds a localized template and substitutes the given time string as its argument.
 */
package com.melvalia.translation.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatVipSoonExpireTip(private val `value`: String) {
  public fun format(time: String): String = formatString(value, arrayOf(time))
}
