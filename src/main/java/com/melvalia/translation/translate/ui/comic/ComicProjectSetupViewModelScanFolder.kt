/*
 * Scans folderPath with ImageScanner and turns each ScanResult into an update of scanProgress.
 * Started creates a fresh ScanProgress at folderPath. Progress, DirectoryScanned and the end
 * results copy it, so they change nothing if Started has not come yet. Completed passes the found
 * files to addSelectedImages. Completed, Error and any caught exception all set isComplete and
 * clear scanning.
 */
package com.melvalia.translation.translate.ui.comic

import com.melvalia.translation.translate.utils.ImageScanner
import com.melvalia.translation.translate.utils.ScanResult

internal suspend fun ComicProjectSetupViewModel.scanFolderInBackground(folderPath: String) {
    try {
        ImageScanner.scanDirectory(folderPath, 500).collect { result ->
            when (result) {
                is ScanResult.Started -> {
                    scanProgress = ScanProgress(currentPath = folderPath)
                }

                is ScanResult.Progress -> {
                    scanProgress = scanProgress?.copy(
                        foundImages = result.foundImages,
                        scannedFiles = result.scannedFiles
                    )
                }

                is ScanResult.DirectoryScanned -> {
                    // currentPath now shows the directory the scanner reports, in place of the
                    // folderPath set at Started.
                    scanProgress = scanProgress?.copy(currentPath = result.directoryPath)
                }

                is ScanResult.Completed -> {
                    // foundImages is set from the final list, overriding the running count.
                    scanProgress = scanProgress?.copy(
                        foundImages = result.imageFiles.size,
                        isComplete = true
                    )
                    addSelectedImages(result.imageFiles)
                    scanning = false
                }

                is ScanResult.Error -> {
                    scanProgress = scanProgress?.copy(
                        isComplete = true,
                        errorMessage = result.message
                    )
                    scanning = false
                }
            }
        }
    } catch (e: Exception) {
        // Every Exception is caught here, cancellation included, and reported with its message or
        // with a fixed English fallback.
        scanProgress = scanProgress?.copy(
            isComplete = true,
            errorMessage = e.message ?: "Unknown error occurred"
        )
        scanning = false
    }
}
