/*
 * Holds a localized template and fills it with completed, total and percent strings, passed to
 * formatString in that order.
 */
package com.melvalia.translation.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatTranslationProgress(private val `value`: String) {
  public fun format(
    completedCount: String,
    totalCount: String,
    progressPercent: String,
  ): String = formatString(value, arrayOf(completedCount, totalCount, progressPercent))
}
