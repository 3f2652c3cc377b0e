package com.melvalia.translation.translate.ui.comic

/** How far the scan of a picked folder has got. */
data class ScanProgress(
    val currentPath: String,
    val foundImages: Int = 0,
    val scannedFiles: Int = 0,
    val isComplete: Boolean = false,
    val errorMessage: String? = null
)
