/*
 * Keeps the floating windows in step with the view model: each time the snapshot state read by
 * buildWindowSnapshot yields a new snapshot, it is passed to syncWindows.
 */
package com.melvalia.translation.translate.utils

import androidx.compose.runtime.snapshotFlow

import com.melvalia.translation.translate.ui.floatwindow.ScreenTranslateOverlayViewModel

internal suspend fun observeWindowState(vm: ScreenTranslateOverlayViewModel) {
    snapshotFlow {
        FloatScreenCaptureManager.buildWindowSnapshot(vm)
    }.collect { snapshot ->
        FloatScreenCaptureManager.syncWindows(snapshot)
    }
}
