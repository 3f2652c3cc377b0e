/*
 * Runs each newly added image URI through ImageAnalyzer and adds the URIs it flags to
 * skippedImageUris, then shows one short toast with their count. analyzingCount holds how many
 * URIs are still left to check, and the finally block resets it to zero however the loop ends.
 */
package com.melvalia.translation.translate.ui.comic

import com.melvalia.translation.helper.Logger
import com.melvalia.translation.helper.handler.mainHandler
import com.melvalia.translation.helper.handler.mainThread
import com.melvalia.translation.strings.ResStrings
import com.hjq.toast.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ComicProjectSetupViewModel.analyzeNewImagesBody(imageUris: List<String>) {
    // URIs that are already skipped are not analysed again. If none are left, analyzingCount is
    // not touched.
    val imagesToAnalyze = imageUris.filter { it !in skippedImageUris }
    if (imagesToAnalyze.isEmpty()) return

    analyzingCount = imagesToAnalyze.size

    try {
        val newSkipped = mutableSetOf<String>()
        imagesToAnalyze.forEach { uri ->
            try {
                if (ImageAnalyzer.shouldSkipTranslation(uri)) {
                    newSkipped.add(uri)
                }
            } catch (e: Exception) {
                // A URI that throws is logged and counted as not skipped.
                Logger.e("ComicProjectSetupVM", "Failed to analyze image: $uri", e)
            }
            // This runs after every URI, failed ones included. With 3 URIs the count goes 3, 2, 1,
            // 0.
            analyzingCount--
        }

        if (newSkipped.isNotEmpty()) {
            skippedImageUris = skippedImageUris + newSkipped
            withContext(Dispatchers.Main) {
                val message = ResStrings.auto_detected_skipped_images.format(newSkipped.size.toString())
                if (mainThread == Thread.currentThread()) {
                    Toaster.showShort(message)
                } else {
                    mainHandler.post { Toaster.showShort(message) }
                }
            }
        }
    } finally {
        analyzingCount = 0
    }
}
