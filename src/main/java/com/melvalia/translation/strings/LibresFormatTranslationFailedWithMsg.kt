/*
 * Holds one localized template and fills it with an error message through formatString.
 */
package com.melvalia.translation.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatTranslationFailedWithMsg(private val `value`: String) {
  public fun format(errorMessage: String): String = formatString(value, arrayOf(errorMessage))
}
