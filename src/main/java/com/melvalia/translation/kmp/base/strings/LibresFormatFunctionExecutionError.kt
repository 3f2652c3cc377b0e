package com.melvalia.translation.kmp.base.strings

/**
 * Holds one template of this package; no caller formats it.
 */
class LibresFormatFunctionExecutionError(
    private val value: String
)
