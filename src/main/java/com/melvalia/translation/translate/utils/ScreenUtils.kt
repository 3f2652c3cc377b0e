/*
 * Reads the screen's pixel width, pixel height and density DPI from the system display metrics,
 * which are fetched on first use and then cached.
 */
package com.melvalia.translation.translate.utils

import android.content.res.Resources
import android.util.DisplayMetrics

object ScreenUtils {
    /**
     * The lazy value takes no lock, so concurrent first calls may each fetch the metrics.
     */
    private val systemDisplayMetrics: DisplayMetrics by lazy(LazyThreadSafetyMode.NONE) {
        Resources.getSystem().displayMetrics
    }

    fun getScreenWidth() = systemDisplayMetrics.widthPixels

    fun getScreenHeight() = systemDisplayMetrics.heightPixels

    fun getScreenDensityDpi() = systemDisplayMetrics.densityDpi
}
