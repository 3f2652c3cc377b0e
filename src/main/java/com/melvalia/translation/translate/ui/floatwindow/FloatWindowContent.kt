/*
 * Draws the float window's four parts, each reading the view model held by
 * FloatScreenCaptureManager and drawing nothing while that is null. Taps go to the manager's
 * handlers, and the drawn values come from the view model's state. The button window collects hint
 * visibility from the buttons into a map and draws it through a separate overlay. The result
 * windows place translated blocks over their source region or show a model's streamed text. The
 * selection window reports region changes back to the view model.
 */
package com.melvalia.translation.translate.ui.floatwindow

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import android.content.Intent
import com.melvalia.translation.AppConfig
import com.melvalia.translation.kmp.appCtx
import com.melvalia.translation.translate.ImageTranslationResult
import com.melvalia.translation.translate.ui.floatwindow.components.ScreenTranslateActionButtons
import com.melvalia.translation.translate.ui.floatwindow.components.ScreenTranslateActionHintOverlay
import com.melvalia.translation.translate.ui.floatwindow.components.ScreenTranslateActionHintUi
import com.melvalia.translation.translate.ui.floatwindow.components.ScreenTranslateActionType
import com.melvalia.translation.translate.ui.floatwindow.components.SelectionOverlay
import com.melvalia.translation.translate.utils.FloatScreenCaptureManager

/** The float window's buttons, with their intro hints beside them. */
@Composable
fun ActionButtonsWindow() = MaterialTheme {
    // Returning from the theme lambda leaves the window empty whenever the manager has no view
    // model, such as before start or after close.
    val vm = FloatScreenCaptureManager.vm ?: return@MaterialTheme
    // Keyed by action type, so each button keeps only its latest hint; remembered so the map
    // outlives recompositions.
    val hints = remember { mutableStateMapOf<ScreenTranslateActionType, ScreenTranslateActionHintUi>() }
    Box(Modifier.fillMaxSize()) {
        // Stopping auto translation both clears the enabled flag and cancels the countdown.
        // Closing stops the service and then closes the manager.
        ScreenTranslateActionButtons(
            modifier = Modifier.padding(8.dp),
            isSelecting = vm.selectingRegion,
            autoTranslateState = vm.autoTranslateState,
            translateStage = vm.translateStage,
            playIntroHints = vm.shouldPlayActionHints,
            onTranslate = FloatScreenCaptureManager::onTranslate,
            onStopTranslate = FloatScreenCaptureManager::onStopTranslate,
            onToggleSelect = FloatScreenCaptureManager::onToggleSelect,
            onToggleAuto = FloatScreenCaptureManager::onToggleAuto,
            onStopAutoTranslate = { vm.autoTranslateState.enabled = false; FloatScreenCaptureManager.cancelAutoTranslateCountdown(vm) },
            onHintVisibilityChanged = { type, text, visible -> hints[type] = ScreenTranslateActionHintUi(type, text, visible) },
            onIntroHintsConsumed = vm::consumeActionHints,
            onClose = { appCtx.stopService(Intent(appCtx, FloatWindowService::class.java)); FloatScreenCaptureManager.close() },
        )
        // Drawn after the buttons in the same Box, so the hints sit on top of them, laid out from
        // the top-left and bounded by the screen width.
        ScreenTranslateActionHintOverlay(hints.values.toList(), IntOffset(0, 0), AppConfig.SCREEN_WIDTH)
    }
}

/** The frozen screen with the region being selected on it. */
@Composable
fun SelectionWindow() = MaterialTheme {
    val vm = FloatScreenCaptureManager.vm ?: return@MaterialTheme
    // A null region from the overlay clears the selection rather than being passed to
    // updateSelection.
    SelectionOverlay(
        modifier = Modifier.fillMaxSize(),
        screenshotSize = vm.screenshotSize,
        selectingRegion = vm.selectingRegion,
        selectionProvider = { vm.selectedRegion },
        onSelectionChanged = { region -> if (region != null) vm.updateSelection(region) else vm.selectedRegion = null },
        onTranslate = FloatScreenCaptureManager::onTranslate,
    )
}

/** Each translated text block laid over the place it was read from. */
@Composable
fun NormalResultWindow() = MaterialTheme {
    val vm = FloatScreenCaptureManager.vm ?: return@MaterialTheme
    // Only a Normal result has blocks; a model result, or none, leaves only the retranslate button
    // when that is shown.
    val result = vm.getDisplayResult() as? ImageTranslationResult.Normal
    val origin = vm.activeResultRegion
    val density = LocalDensity.current
    Box(Modifier.fillMaxSize()) {
        // Block coordinates are relative to the region the result was read from, so that region's
        // top-left is added, or 0 with no region; e.g. region left 100 and block left 20 give x =
        // 120 px.
        result?.blocks?.forEach { block ->
            val x = (origin?.left ?: 0) + block.left
            val y = (origin?.top ?: 0) + block.top
            // The pixel sums are turned into dp with the current density because offset takes dp;
            // the background alpha follows the view model.
            Text(
                block.target,
                Modifier.offset(with(density) { x.toDp() }, with(density) { y.toDp() })
                    .background(Color.White.copy(alpha = vm.resultOverlayAlpha)),
                color = Color.Black,
            )
        }
        if (vm.getShowNormalResultRetranslateAction()) {
            TextButton(FloatScreenCaptureManager::onRetranslate, Modifier.padding(8.dp)) { Text("重新翻译") }
        }
    }
}

/** A model's answer, as it streams, or its error. */
@Composable
fun ModelResultWindow() = MaterialTheme {
    val vm = FloatScreenCaptureManager.vm ?: return@MaterialTheme
    val result = vm.getModelDisplayResult()
    Surface(Modifier.padding(16.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
        Column(Modifier.padding(12.dp)) {
            // A blank error counts as none, so the streamed text shows instead; with no result at
            // all the text is empty.
            Text(result?.error?.ifBlank { null } ?: result?.streamingResult.orEmpty())
            // Hidden while the stage can still be stopped, that is while a translation runs.
            if (vm.getShowModelResultRetranslateAction() && !vm.translateStage.canStop) {
                TextButton(FloatScreenCaptureManager::onRetranslate) { Text("重新翻译") }
            }
        }
    }
}
