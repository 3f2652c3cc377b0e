package com.melvalia.translation.database

import app.cash.sqldelight.ColumnAdapter

data class Drafts(
    val id: Int,
    val content: String,
    val timestamp: Long,
    val remark: String
) {
    /**
     * The id is stored as a Long column and read back as Int.
     */
    class Adapter(val idAdapter: ColumnAdapter<Int, Long>)
}
