/*
 * Crops the screenshot at the given URI to the selected region and returns the cropper's nullable
 * result unchanged.
 */
package com.melvalia.translation.translate.utils

import androidx.compose.ui.unit.IntRect

internal fun boundScreenshotCroppedUri(
    screenshotUri: String,
    selectedRegion: IntRect
): String? {
    return FloatScreenCaptureUtils.cropImageUri(screenshotUri, selectedRegion)
}
