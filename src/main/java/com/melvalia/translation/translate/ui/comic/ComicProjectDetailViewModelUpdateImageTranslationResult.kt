/*
 * Saves a successful translation by writing the local image path, width, height and the COMPLETED
 * status for the image ID.
 */
package com.melvalia.translation.translate.ui.comic

import com.melvalia.compose.ai.service.ComicTranslationResult
import com.melvalia.translation.translate.ui.comic.data.ImageStatus

/**
 * 更新翻译成功结果
 */
internal fun ComicProjectDetailViewModel.updateImageTranslationResult(
    result: ComicTranslationResult,
    imageId: String
) {
    // Callers must pass a Success here, because any other result type makes this cast throw
    // ClassCastException.
    val success = result as ComicTranslationResult.Success
    dao.updateImageResult(
        success.localImagePath,
        ImageStatus.COMPLETED,
        success.imageWidth,
        success.imageHeight,
        imageId
    )
}
