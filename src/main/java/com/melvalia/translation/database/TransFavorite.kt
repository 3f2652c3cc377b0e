package com.melvalia.translation.database

import app.cash.sqldelight.ColumnAdapter

data class TransFavorite(
    val id: Long,
    val sourceString: String,
    val resultText: String,
    val sourceLanguageId: Int,
    val targetLanguageId: Int,
    val engineName: String,
    val time: Long,
    val detailText: String?
) {
    /**
     * Language ids are stored as Long columns and read back as Int.
     */
    class Adapter(
        val sourceLanguageIdAdapter: ColumnAdapter<Int, Long>,
        val targetLanguageIdAdapter: ColumnAdapter<Int, Long>
    )
}
