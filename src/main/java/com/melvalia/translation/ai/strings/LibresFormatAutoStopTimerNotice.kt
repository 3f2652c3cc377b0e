package com.melvalia.translation.ai.strings

/**
 * Holds one template of this package; no caller formats it.
 */
class LibresFormatAutoStopTimerNotice(
    private val value: String
)
