/*
 * Holds one stored chat message row, and its Adapter bundles the converters that map botId and
 * type between Int and the database Long.
 */
package com.melvalia.translation.database

import app.cash.sqldelight.ColumnAdapter

data class ChatHistory(
    val id: String,
    val botId: Int,
    val conversationId: String,
    val sender: String,
    val content: String,
    val type: Int,
    val error: String?,
    val timestamp: Long
) {
    class Adapter(val botIdAdapter: ColumnAdapter<Int, Long>,val typeAdapter: ColumnAdapter<Int, Long>)
}
