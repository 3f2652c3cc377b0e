/*
 * Carries image extraction counts, current file name, completion flag and error message.
 */
package com.melvalia.translation.translate.ui.comic

data class ExtractionProgress(
    val extractedImages: Int = 0,
    val totalFiles: Int = 0,
    val currentFileName: String = "",
    val isComplete: Boolean = false,
    val errorMessage: String? = null
)
