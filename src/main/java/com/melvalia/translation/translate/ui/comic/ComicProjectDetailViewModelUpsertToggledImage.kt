/*
 * Saves the given image entity unchanged through the DAO's upsert.
 */
package com.melvalia.translation.translate.ui.comic

import com.melvalia.translation.database.ComicImages

/**
 * 更新图片实体
 */
internal fun ComicProjectDetailViewModel.upsertToggledImage(updated: ComicImages) {
    dao.upsertImage(updated)
}
