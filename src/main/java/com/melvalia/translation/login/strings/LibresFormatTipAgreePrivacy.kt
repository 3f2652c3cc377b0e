/*
 * Formats the stored pattern through formatString, passing privacy first and then userAgreement as
 * the two arguments, in that order.
 */
package com.melvalia.translation.login.strings

import io.github.skeptick.libres.strings.formatString

public class LibresFormatTipAgreePrivacy(
    private val `value`: String
) {
    public fun format(privacy: String, userAgreement: String): String =
        formatString(value, arrayOf(privacy, userAgreement))
}
