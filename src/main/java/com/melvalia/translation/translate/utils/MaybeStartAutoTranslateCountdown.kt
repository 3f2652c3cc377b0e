/*
 * Counts down auto-translate in one-second steps, then captures the whole screen while keeping the
 * displayed result. The window mode is read once before counting. Each tick cancels if that mode
 * changed, the overlay is gone or auto mode is off.
 */
package com.melvalia.translation.translate.utils

import androidx.compose.ui.unit.IntRect

import com.melvalia.translation.translate.ui.floatwindow.ScreenTranslateOverlayViewModel

import kotlinx.coroutines.delay

internal suspend fun maybeStartAutoTranslateCountdown(
    frequency: Int,
    vm: ScreenTranslateOverlayViewModel,
    selectedRegion: IntRect
) {
    var remaining = frequency
    val countingMode = vm.getWindowMode()
    // A frequency of zero or less skips the countdown and captures at once.
    if (frequency > 0) {
        delay(1000)
        while (true) {
            // Stop counting down once the overlay is gone, auto mode is off or the window left the mode it
            // counted in (the preview, or the result shown)
            if (
                !FloatScreenCaptureManager.overlayActive ||
                !vm.autoTranslateState.enabled ||
                vm.getWindowMode() != countingMode
            ) {
                FloatScreenCaptureManager.cancelAutoTranslateCountdown(vm)
                return
            }
            // With frequency 3, the display shows 2 after one second and 1 after two, then exits
            // after three, so 0 is never shown and the total wait equals frequency seconds.
            remaining--
            if (remaining > 0) {
                vm.autoTranslateState.updateCountdown(remaining)
            }
            if (remaining <= 0) {
                break
            }
            delay(1000)
        }
    }
    // A stored target with zero or negative width or height falls back to the selected region.
    val captureRegion = vm.autoTranslateState.countdownTargetRegion
        ?.takeIf { it.width > 0 && it.height > 0 }
        ?: selectedRegion
    FloatScreenCaptureManager.beginOverlayWindowSuppressionForCapture()
    vm.autoTranslateState.clearCountdown()
    FloatScreenCaptureManager.autoTranslateCountdownJob = null
    FloatScreenCaptureManager.requestWholeScreenCapture(
        displayCaptureRegion = captureRegion,
        preserveDisplayedResult = true
    )
}
