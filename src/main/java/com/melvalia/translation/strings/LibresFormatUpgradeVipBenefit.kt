/*
 * Holds a localized template and substitutes the speed multiplier as its only argument.
 */
package com.melvalia.translation.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatUpgradeVipBenefit(private val `value`: String) {
  public fun format(speedMultiplier: String): String = formatString(value, arrayOf(speedMultiplier))
}
