/*
 * Converts example comic projects and images received from the AI service into the local database
 * row types. Status strings are matched after uppercasing, so case does not matter. IN_PROGRESS is
 * treated as PROCESSING, and any unrecognised value becomes PENDING.
 */
@file:JvmName("ComicTransMainViewModelKt")

package com.melvalia.translation.translate.ui.comic

import com.melvalia.compose.ai.service.ExampleComicImage
import com.melvalia.compose.ai.service.ExampleComicProject
import com.melvalia.translation.database.ComicImages
import com.melvalia.translation.database.ComicProjects
import com.melvalia.translation.translate.ui.comic.data.ImageStatus
import com.melvalia.translation.translate.ui.comic.data.ProjectStatus

/**
 * 将 ExampleComicProject 转换为本地 ComicProject
 */
internal fun ExampleComicProject.toComicProject(): ComicProjects {
    // 转换状态
    val projectStatus = when (status.uppercase()) {
        "COMPLETED" -> ProjectStatus.COMPLETED
        "PROCESSING", "IN_PROGRESS" -> ProjectStatus.PROCESSING
        "ERROR" -> ProjectStatus.ERROR
        "PAUSED" -> ProjectStatus.PAUSED
        else -> ProjectStatus.PENDING
    }

    // imageUris is built from the images' original URIs, in list order.
    return ComicProjects(
        id = id,
        name = name,
        sourceLanguageId = this.sourceLanguageId,
        targetLanguageId = this.targetLanguageId,
        imageUris = images.map { it.originalUri },
        createTime = createTime,
        updateTime = updateTime,
        completedCount = completedCount,
        totalCount = totalCount,
        status = projectStatus
    )
}

/**
 * 将 ExampleComicImage 转换为本地 ComicImage
 */
internal fun ExampleComicImage.toComicImage(): ComicImages {
    // 转换状态
    val imageStatus = when (status.uppercase()) {
        "COMPLETED" -> ImageStatus.COMPLETED
        "PROCESSING", "IN_PROGRESS" -> ImageStatus.PROCESSING
        "SKIPPED" -> ImageStatus.SKIPPED
        "ERROR" -> ImageStatus.ERROR
        "PAUSED" -> ImageStatus.PAUSED
        else -> ImageStatus.PENDING
    }

    return ComicImages(
        id = id,
        projectId = projectId,
        originalUri = this.originalUri,
        translatedUri = if (imageStatus == ImageStatus.SKIPPED) originalUri else translatedUri,
        index = index,
        status = imageStatus,
        progress = when(imageStatus){
            // Completed and skipped images count as fully done. Only processing images keep the
            // remote progress value. Pending, error and paused images are reset to 0f.
            ImageStatus.COMPLETED, ImageStatus.SKIPPED -> 1f
            ImageStatus.PROCESSING -> this.progress
            else -> 0f
        },
        errorMessage = null,
        createTime = createTime,
        updateTime = updateTime,
        originalWidth = originalWidth,
        originalHeight = originalHeight,
        translatedWidth = translatedWidth,
        translatedHeight = translatedHeight
    )
}
