/*
 * Resets an image for a new run. It upserts a copy marked PROCESSING with zero progress and zero
 * translated size, clears the translated URI and the error, and stamps it with the caller's time.
 */
package com.melvalia.translation.translate.ui.comic

import com.melvalia.translation.database.ComicImages
import com.melvalia.translation.translate.ui.comic.data.ImageStatus

/**
 * 更新图片状态为PROCESSING
 */
internal fun ComicProjectDetailViewModel.updateImageToProcessing(
    image: ComicImages,
    now: Long
) {
    dao.upsertImage(image.copy(
        translatedUri = null,
        status = ImageStatus.PROCESSING,
        progress = 0f,
        errorMessage = null,
        updateTime = now,
        translatedWidth = 0,
        translatedHeight = 0
    ))
}
