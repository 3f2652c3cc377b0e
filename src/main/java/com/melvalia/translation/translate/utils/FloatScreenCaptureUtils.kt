package com.melvalia.translation.translate.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.unit.IntRect
import com.melvalia.translation.kmp.appCtx
import java.io.File

object FloatScreenCaptureUtils {
    /**
     * Crops the image at [uri] to [region], clamped to the image, into a new PNG file; null when the
     * image cannot be read or nothing of the region lies on it.
     */
    fun cropImageUri(uri: String, region: IntRect): String? {
        val source = BitmapFactory.decodeFile(uri.removePrefix("file://")) ?: return null
        val left = region.left.coerceIn(0, source.width)
        val top = region.top.coerceIn(0, source.height)
        val right = region.right.coerceIn(0, source.width)
        val bottom = region.bottom.coerceIn(0, source.height)
        // Clamping can collapse a region that lies off the image. For example, left 900 and right
        // 1200 on an 800-wide image both become 800, giving zero width.
        if (right <= left || bottom <= top) return null
        val cropped = Bitmap.createBitmap(source, left, top, right - left, bottom - top)
        val file = File(appCtx.cacheDir, "screen_crop_${System.nanoTime()}.png")
        file.outputStream().use { cropped.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }
}
