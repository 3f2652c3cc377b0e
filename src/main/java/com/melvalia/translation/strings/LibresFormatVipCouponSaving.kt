/*
 * Holds a localized template and fills its one argument through formatString.
 */
package com.melvalia.translation.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatVipCouponSaving(private val `value`: String) {
  public fun format(arg1: String): String = formatString(value, arrayOf(arg1))
}
