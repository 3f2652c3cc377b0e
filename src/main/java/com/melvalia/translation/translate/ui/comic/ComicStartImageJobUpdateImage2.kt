package com.melvalia.translation.translate.ui.comic

import com.melvalia.compose.ai.service.ComicTranslationResult

/**
 * 更新翻译成功结果
 */
internal fun ComicProjectDetailViewModel.updateImageTranslationResult(
    result: ComicTranslationResult,
    imageId: String
) {
    // This cast throws unless the result is Success, so callers must check it first.
    val success = result as ComicTranslationResult.Success
    dao.updateImageTranslation(
        translatedUri = success.localImagePath,
        imageWidth = success.imageWidth,
        imageHeight = success.imageHeight,
        imageId = imageId
    )
}
