/*
 * Saves a new status for the stored image with the given ID through the view model's DAO.
 */
package com.melvalia.translation.translate.ui.comic

import com.melvalia.translation.translate.ui.comic.data.ImageStatus

/**
 * 更新图片状态
 */
internal fun ComicProjectDetailViewModel.updateImageStatusRecord(status: ImageStatus, imageId: String) {
    dao.updateImageStatus(status = status,
        imageId = imageId)
}
