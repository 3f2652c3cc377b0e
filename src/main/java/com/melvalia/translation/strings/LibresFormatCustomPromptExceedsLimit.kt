/*
 * Holds one locale's template and fills its single placeholder with the given maximum length
 * through libres formatString.
 */
package com.melvalia.translation.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatCustomPromptExceedsLimit(private val `value`: String) {
  public fun format(maxLength: String): String = formatString(value, arrayOf(maxLength))
}
