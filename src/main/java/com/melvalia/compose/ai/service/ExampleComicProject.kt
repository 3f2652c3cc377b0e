package com.melvalia.compose.ai.service

import kotlinx.serialization.Serializable

/** A comic project that the server offers as an example while the user has none. */
@Serializable
data class ExampleComicProject(
    val id: String,
    val name: String,
    val sourceLanguageId: Int,
    val targetLanguageId: Int,
    val images: List<ExampleComicImage>,
    val createTime: Long,
    val updateTime: Long,
    val completedCount: Int,
    val totalCount: Int,
    val status: String,
)
