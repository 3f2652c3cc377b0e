/*
 * Holds one private string pattern and exposes no members that use it.
 */
package com.melvalia.translation.login.strings

public class LibresFormatGoogleLoginFailedWithMessage(
    private val `value`: String
)
