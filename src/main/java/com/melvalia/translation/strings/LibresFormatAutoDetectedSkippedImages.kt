package com.melvalia.translation.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatAutoDetectedSkippedImages(private val `value`: String) {
  public fun format(count: String): String = formatString(value, arrayOf(count))
}
