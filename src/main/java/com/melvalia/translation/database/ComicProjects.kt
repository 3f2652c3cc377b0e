package com.melvalia.translation.database

import app.cash.sqldelight.ColumnAdapter
import com.melvalia.translation.translate.ui.comic.data.ProjectStatus

data class ComicProjects(
    val id: String,
    val name: String,
    val sourceLanguageId: Int,
    val targetLanguageId: Int,
    val imageUris: List<String>,
    val createTime: Long,
    val updateTime: Long,
    val completedCount: Int,
    val totalCount: Int,
    val status: ProjectStatus
) {
    /**
     * Language ids and counts are stored as Long; the image URI list and the status each take one
     * text column.
     */
    class Adapter(
        val sourceLanguageIdAdapter: ColumnAdapter<Int, Long>,
        val targetLanguageIdAdapter: ColumnAdapter<Int, Long>,
        val imageUrisAdapter: ColumnAdapter<List<String>, String>,
        val completedCountAdapter: ColumnAdapter<Int, Long>,
        val totalCountAdapter: ColumnAdapter<Int, Long>,
        val statusAdapter: ColumnAdapter<ProjectStatus, String>
    )
}
