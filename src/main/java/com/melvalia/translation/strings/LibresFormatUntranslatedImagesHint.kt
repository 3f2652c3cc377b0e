/*
 * Holds a localized template and fills its single argument with the untranslated count.
 */
package com.melvalia.translation.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatUntranslatedImagesHint(private val `value`: String) {
  public fun format(untranslatedCount: String): String = formatString(value, arrayOf(untranslatedCount))
}
