/*
 * Holds a localized template; format passes the max count first, then the current count, to
 * formatString.
 */
package com.melvalia.translation.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatVipConcurrentTranslation(private val `value`: String) {
  public fun format(maxCount: String, currentCount: String): String = formatString(value, arrayOf(maxCount,
      currentCount))
}
