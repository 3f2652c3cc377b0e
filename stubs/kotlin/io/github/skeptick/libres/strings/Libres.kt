// Stand-in for the Libres string library (io.github.skeptick.libres), which no registry serves:
// only the functions that the generated string classes call.
package io.github.skeptick.libres.strings

import java.util.Locale

private val slotRegex = Regex("%(\\d)\\\$s")

/** Fills each `%n$s` slot with the n-th argument; text around the slots stays as it is. */
fun formatString(value: String, args: Array<out String>): String =
    slotRegex.replace(value) { match -> args[match.groupValues[1].toInt() - 1] }

/** Pins the language of every string; null follows the device's locale. */
object LibresSettings {
    var languageCode: String? = null
}

fun getCurrentLanguageCode(): String = LibresSettings.languageCode ?: Locale.getDefault().language

val currentLanguageCode: String
    @JvmName("currentLanguageCode") get() = getCurrentLanguageCode()
