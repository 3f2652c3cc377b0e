package com.melvalia.translation.database

import app.cash.sqldelight.ColumnAdapter

data class Plugin(
    val id: Int,
    val fileName: String,
    val code: String,
    val author: String,
    val version: Int,
    val description: String,
    val enabled: Boolean,
    val minSupportVersion: Int,
    val maxSupportVersion: Int,
    val targetSupportVersion: Int,
    val isOffline: Boolean,
    val debugMode: Boolean,
    val supportLanguages: List<String>
) {
    /**
     * Booleans are stored as Long columns, ids and versions as Long, and the language list as one
     * text column.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<Int, Long>,
        val versionAdapter: ColumnAdapter<Int, Long>,
        val enabledAdapter: ColumnAdapter<Boolean, Long>,
        val minSupportVersionAdapter: ColumnAdapter<Int, Long>,
        val maxSupportVersionAdapter: ColumnAdapter<Int, Long>,
        val targetSupportVersionAdapter: ColumnAdapter<Int, Long>,
        val isOfflineAdapter: ColumnAdapter<Boolean, Long>,
        val debugModeAdapter: ColumnAdapter<Boolean, Long>,
        val supportLanguagesAdapter: ColumnAdapter<List<String>, String>
    )
}
