/*
 * Writes an error message to the stored record of one image, found by its ID, through the view
 * model's DAO.
 */
package com.melvalia.translation.translate.ui.comic

/**
 * 更新图片错误信息
 */
internal fun ComicProjectDetailViewModel.updateImageErrorRecord(errorMessage: String, imageId: String) {
    dao.updateImageError(
        errorMessage = errorMessage,
        imageId = imageId,
    )
}
