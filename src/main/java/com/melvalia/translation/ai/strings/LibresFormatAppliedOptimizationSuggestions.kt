package com.melvalia.translation.ai.strings

/**
 * Holds one template of this package; no caller formats it.
 */
class LibresFormatAppliedOptimizationSuggestions(
    private val value: String
)
