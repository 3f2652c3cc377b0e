package com.melvalia.translation.translate.ui.comic

import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Looks at a picked image to tell whether it has anything to translate. */
object ImageAnalyzer {
    /**
     * True for a blank page: on a small copy of the image, fewer than 1 in 200 pixels differ
     * clearly in brightness from the page's average.
     */
    suspend fun shouldSkipTranslation(uri: String): Boolean = withContext(Dispatchers.IO) {
        val path = uri.removePrefix("file://")
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Halve the decode until the longer side would fall below 64 px. For a 1000 px side: 500,
        // 250, 125, then 62 stops it, so the sample is 8. Zero bounds keep 1.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 64) sample *= 2
        // A file that cannot be decoded counts as not blank, so it still gets translated.
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return@withContext false
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // The weights add to 1000, so luminance runs from 0 to 255,000. The 40_000 threshold is 40
        // levels on a 0–255 scale.
        val luminance = pixels.map { (it shr 16 and 0xFF) * 299 + (it shr 8 and 0xFF) * 587 + (it and 0xFF) * 114 }
        val average = luminance.average()
        // For example, 4,000 pixels count as blank when fewer than 20 of them differ.
        luminance.count { kotlin.math.abs(it - average) > 40_000 } * 200 < luminance.size
    }
}
