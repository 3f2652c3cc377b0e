/*
 * Updates creationProgress for the compressing step. The update does nothing while
 * creationProgress is null.
 */
package com.melvalia.translation.translate.ui.comic

import com.melvalia.translation.strings.ResStrings

internal suspend fun ComicProjectSetupViewModel.updateCompressProgress(
    current: Int,
    total: Int,
    currentFile: String,
) {
    val progress = creationProgress
    // processedImages grows by one on each call, whatever current is. totalImages and currentFile
    // are taken from the arguments.
    creationProgress = progress?.copy(
        currentStep = ResStrings.compressing_images,
        processedImages = (creationProgress?.processedImages ?: 0) + 1,
        totalImages = total,
        currentFile = currentFile
    )
}
