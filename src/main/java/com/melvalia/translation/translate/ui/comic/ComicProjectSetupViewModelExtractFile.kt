/*
 * Extracts the images in filePath into a new folder under CacheManager.fileDir and turns each
 * ExtractionResult from the extractor's flow into an update of extractionProgress. Started creates
 * a fresh ExtractionProgress. The other results copy it, so they change nothing if it is still
 * null. Completed passes the image files to addSelectedImages. An unsupported format, Error,
 * Completed and a non-cancellation exception all set isComplete and clear extracting.
 */
package com.melvalia.translation.translate.ui.comic

import com.melvalia.translation.helper.CacheManager
import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.translate.utils.ExtractionResult
import com.melvalia.translation.translate.utils.FileExtractorFactory
import java.io.File
import kotlinx.coroutines.CancellationException

internal suspend fun ComicProjectSetupViewModel.extractFileInBackground(filePath: String) {
    try {
        val extractor = FileExtractorFactory.getExtractor(filePath)
        if (extractor == null) {
            // No extractor matches this path, so progress is marked failed. As with every ?.copy
            // here, this only happens if progress already exists.
            extractionProgress = extractionProgress?.copy(
                isComplete = true,
                errorMessage = ResStrings.unsupported_file_format
            )
            extracting = false
            return
        }

        // The millisecond timestamp gives each run its own folder. The folder is stored in the
        // extractionDir property, not in a local variable.
        extractionDir = File(CacheManager.fileDir, "temp_extraction/${System.currentTimeMillis()}")
        extractionDir!!.mkdirs()

        extractor.extractImages(filePath, extractionDir!!.absolutePath, 500).collect { result ->
            when (result) {
                is ExtractionResult.Started -> {
                    extractionProgress = ExtractionProgress()
                }

                is ExtractionResult.Progress -> {
                    extractionProgress = extractionProgress?.copy(
                        extractedImages = result.extractedImages,
                        totalFiles = result.totalFiles,
                        currentFileName = result.currentFileName
                    )
                }

                is ExtractionResult.Completed -> {
                    // The final count comes from the size of the returned list and replaces the
                    // last Progress value.
                    extractionProgress = extractionProgress?.copy(
                        extractedImages = result.imageFiles.size,
                        isComplete = true
                    )
                    addSelectedImages(result.imageFiles)
                    extracting = false
                }

                is ExtractionResult.Error -> {
                    extractionProgress = extractionProgress?.copy(
                        isComplete = true,
                        errorMessage = result.message
                    )
                    extracting = false
                }
            }
        }
    } catch (e: Exception) {
        // A cancelled run is no extraction error.
        if (e is CancellationException) throw e
        // Any other exception is shown with its message, or with the localized fallback when the
        // message is null.
        extractionProgress = extractionProgress?.copy(
            isComplete = true,
            errorMessage = e.message ?: ResStrings.unknown_error_during_extraction
        )
        extracting = false
    }
}
