/*
 * Turns a pending screen capture into a running translation. It prepares the captured image, size
 * and region, hides the chrome, then hides the translate window for a model engine or shows it
 * otherwise, before marking and starting translation.
 */
package com.melvalia.translation.translate.utils

import com.melvalia.translation.translate.ui.floatwindow.ScreenTranslateOverlayViewModel

internal suspend fun consumePendingScreenCapture(
    vm: ScreenTranslateOverlayViewModel,
    pending: FloatScreenCaptureManager.PendingScreenCapture
) {
    val prepared = FloatScreenCaptureManager.prepareCapturedTranslation(
        vm = vm,
        imageUri = pending.imageUri,
        imageSize = pending.size,
        selectedRegion = pending.selectedRegion
    )
    // Unlike startTranslate, a failed preparation returns quietly without calling
    // finishFailedTranslation.
    if (!prepared) {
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
