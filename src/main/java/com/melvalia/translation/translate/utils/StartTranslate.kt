/*
 * Starts translating a region of a bound screenshot, optionally keeping the result already shown.
 * If preparation fails, the translation is closed out as failed. Otherwise the chrome is hidden,
 * and the translate window is hidden for a model engine or shown for any other, before translation
 * is marked started and run.
 */
package com.melvalia.translation.translate.utils

import androidx.compose.ui.unit.IntRect

import com.melvalia.translation.translate.ui.floatwindow.ScreenTranslateOverlayViewModel

internal suspend fun startTranslate(
    vm: ScreenTranslateOverlayViewModel,
    screenshotUri: String,
    selectedRegion: IntRect,
    preserveDisplayedResult: Boolean
) {
    val prepared = FloatScreenCaptureManager.prepareBoundScreenshotTranslation(
        vm = vm,
        screenshotUri = screenshotUri,
        selectedRegion = selectedRegion,
        preserveResult = preserveDisplayedResult
    )
    if (!prepared) {
        vm.finishFailedTranslation()
        return
    }
    if (FloatScreenCaptureManager.isModelEngine(vm)) {
        FloatScreenCaptureManager.hideChrome()
        FloatScreenCaptureManager.screenTranslateWindow.hide()
    } else {
        FloatScreenCaptureManager.hideChrome()
        FloatScreenCaptureManager.screenTranslateWindow.show()
    }
    vm.markTranslationStarted()
    vm.translate()
}
