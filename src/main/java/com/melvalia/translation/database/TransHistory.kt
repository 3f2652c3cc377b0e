package com.melvalia.translation.database

import app.cash.sqldelight.ColumnAdapter

data class TransHistory(
    val id: Long,
    val sourceString: String,
    val sourceLanguageId: Int,
    val targetLanguageId: Int,
    val engineNames: List<String>,
    val time: Long
) {
    /**
     * Language ids are stored as Long; the engine name list takes one text column.
     */
    class Adapter(
        val sourceLanguageIdAdapter: ColumnAdapter<Int, Long>,
        val targetLanguageIdAdapter: ColumnAdapter<Int, Long>,
        val engineNamesAdapter: ColumnAdapter<List<String>, String>
    )
}
