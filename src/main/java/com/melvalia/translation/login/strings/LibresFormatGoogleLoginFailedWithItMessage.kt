/*
 * Wraps a single private string value; no member reads or formats it.
 */
package com.melvalia.translation.login.strings

public class LibresFormatGoogleLoginFailedWithItMessage(
    private val `value`: String
)
