package com.melvalia.translation.database

import app.cash.sqldelight.ColumnAdapter

data class TtsConf(
    val id: Long?,
    val language: Int,
    val ttsProviderId: String,
    val speaker: String,
    val extraConf: String
) {
    /**
     * Only the language id needs converting, from a Long column to Int.
     */
    class Adapter(val languageAdapter: ColumnAdapter<Int, Long>)
}
