/*
 * Runs screen translation from a floating overlay of four windows whose visibility follows a
 * WindowSnapshot built from the bound ScreenTranslateOverlayViewModel. start binds the view model
 * and a fresh coroutine scope, and it calls close first so only one session exists at a time. Each
 * translation takes the same path: capture, or a frozen screenshot, then preparation in the view
 * model, then translation, then settleTranslation, which records the outcome and re-arms the
 * auto-mode countdown. While a screenshot is taken, the suppressed flag hides every window so the
 * overlay stays out of the capture. All this state lives in the single object and is shared by
 * every caller.
 */
package com.melvalia.translation.translate.utils

import android.graphics.BitmapFactory
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import com.melvalia.compose.loading.LoadingState
import com.melvalia.translation.AppConfig
import com.melvalia.translation.kmp.appCtx
import com.melvalia.translation.translate.engine.ModelImageTranslationEngine
import com.melvalia.translation.translate.ui.floatwindow.ActionButtonsWindow
import com.melvalia.translation.translate.ui.floatwindow.ModelResultWindow
import com.melvalia.translation.translate.ui.floatwindow.NormalResultWindow
import com.melvalia.translation.translate.ui.floatwindow.ScreenTranslateOverlayViewModel
import com.melvalia.translation.translate.ui.floatwindow.ScreenTranslateOverlayViewModel.WindowMode
import com.melvalia.translation.translate.ui.floatwindow.SelectionWindow
import com.melvalia.translation.translate.ui.image.TranslateStage
import devicestandin.OverlayWindow
import devicestandin.ScreenCapture
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The float window's screen translation: its windows over other apps, capture, translation, auto mode. */
object FloatScreenCaptureManager {
    /** Seconds between two captures in auto mode. */
    const val AUTO_TRANSLATE_SECONDS = 3

    /**
     * Replaced on each start, because close cancels it and a cancelled scope launches nothing
     * more.
     */
    private var scope = MainScope()
    var vm: ScreenTranslateOverlayViewModel? = null
        private set
    var overlayActive by mutableStateOf(false)
        private set
    var autoTranslateCountdownJob: Job? = null
    private var translateJob: Job? = null
    private var suppressed = false

    val buttonsWindow = OverlayWindow { ActionButtonsWindow() }
    val chromeWindow = OverlayWindow { SelectionWindow() }
    val screenTranslateWindow = OverlayWindow { NormalResultWindow() }
    val modelResultWindow = OverlayWindow { ModelResultWindow() }

    data class PendingScreenCapture(val imageUri: String, val size: IntSize, val selectedRegion: IntRect?)

    data class WindowSnapshot(val mode: WindowMode, val showResult: Boolean, val suppressed: Boolean)

    /** Shows the float window over [viewModel]'s screen, waiting for a capture. */
    fun start(viewModel: ScreenTranslateOverlayViewModel) {
        /**
         * Ends any earlier session first, so its windows, jobs and countdown do not outlive it.
         */
        close()
        scope = MainScope()
        vm = viewModel
        overlayActive = true
        viewModel.preparePreview(IntSize(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT))
        buttonsWindow.show()
        /**
         * Launched in this scope, so close stops the observation too.
         */
        scope.launch { observeWindowState(viewModel) }
    }

    fun close() {
        // Cancelling the scope also cancels the translate and countdown jobs launched in it.
        scope.cancel()
        overlayActive = false
        listOf(buttonsWindow, chromeWindow, screenTranslateWindow, modelResultWindow).forEach(OverlayWindow::hide)
        // Clears the countdown on the old view model before the reference is dropped.
        vm?.autoTranslateState?.clearCountdown()
        autoTranslateCountdownJob = null
        vm = null
    }

    fun isModelEngine(vm: ScreenTranslateOverlayViewModel) = vm.translateEngine is ModelImageTranslationEngine

    fun hideChrome() = chromeWindow.hide()

    fun buildWindowSnapshot(vm: ScreenTranslateOverlayViewModel) =
        WindowSnapshot(vm.getWindowMode(), vm.showResultState.value, suppressed)

    /** Shows the windows that the mode asks for; none of them while a capture is taken. */
    fun syncWindows(snapshot: WindowSnapshot) {
        // Suppression overrides every mode. In Selecting mode with suppressed set, for example,
        // the chrome window is hidden.
        fun OverlayWindow.showIf(visible: Boolean) = if (visible && !snapshot.suppressed) show() else hide()
        // The buttons follow the session, not the mode, so they show in every mode until close.
        buttonsWindow.showIf(overlayActive)
        chromeWindow.showIf(snapshot.mode == WindowMode.Selecting)
        // One window serves both the finished normal result and the preview shown while
        // translating.
        screenTranslateWindow.showIf(snapshot.mode == WindowMode.NormalResult || snapshot.mode == WindowMode.TranslatingPreview)
        modelResultWindow.showIf(snapshot.mode == WindowMode.ModelResult)
    }

    fun beginOverlayWindowSuppressionForCapture() {
        suppressed = true
        // Applies at once by building a fresh snapshot, when a view model is bound.
        vm?.let { syncWindows(buildWindowSnapshot(it)) }
    }

    private fun endOverlayWindowSuppression() {
        suppressed = false
        vm?.let { syncWindows(buildWindowSnapshot(it)) }
    }

    /** Captures the whole screen, then translates [displayCaptureRegion] of it (all of it when it is the screen). */
    fun requestWholeScreenCapture(displayCaptureRegion: IntRect, preserveDisplayedResult: Boolean) {
        val vm = vm ?: return
        translateJob = scope.launch {
            val pending = capture()
            // A result kept on screen stays there as a region result until the new one replaces it.
            val region = displayCaptureRegion.takeIf { preserveDisplayedResult || it != IntRect(0, 0, pending.size.width, pending.size.height) }
            // Must be set before the capture is consumed, because prepareCapturedTranslation reads
            // this flag to choose how the region result is kept.
            preserveNextResult = preserveDisplayedResult
            if (preserveDisplayedResult && vm.getDisplayResult() != null) vm.beginResultRetranslation()
            consumePendingScreenCapture(vm, pending.copy(selectedRegion = region))
            settleTranslation(vm)
        }
    }

    /**
     * Shared between requestWholeScreenCapture, which sets it, and prepareCapturedTranslation,
     * which reads it.
     */
    private var preserveNextResult = false

    private suspend fun capture(): PendingScreenCapture {
        beginOverlayWindowSuppressionForCapture()
        try {
            // The nanosecond timestamp gives each capture its own cache file, so captures never
            // overwrite one another.
            val file = withContext(Dispatchers.IO) {
                ScreenCapture.capture(File(appCtx.cacheDir, "screen_${System.nanoTime()}.png"))
            }
            // Decoding only the bounds reads the image size without loading its pixels.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            return PendingScreenCapture(file.path, IntSize(bounds.outWidth, bounds.outHeight), null)
        } finally {
            endOverlayWindowSuppression()
        }
    }

    fun prepareCapturedTranslation(
        vm: ScreenTranslateOverlayViewModel,
        imageUri: String,
        imageSize: IntSize,
        selectedRegion: IntRect?,
    ): Boolean {
        // Without a region the whole image is translated directly, and this path always reports
        // success.
        if (selectedRegion == null) {
            vm.prepareDirectFullScreenTranslation(imageUri, imageSize)
            return true
        }
        // When cropping gives no image, nothing is prepared and the caller gets false.
        val cropped = capturedCroppedUri(imageUri, selectedRegion) ?: return false
        // The same flag is passed for both the keep-result and keep-visibility arguments.
        vm.prepareRegionTranslation(cropped, selectedRegion, preserveNextResult, preserveNextResult)
        return true
    }

    fun prepareBoundScreenshotTranslation(
        vm: ScreenTranslateOverlayViewModel,
        screenshotUri: String,
        selectedRegion: IntRect,
        preserveResult: Boolean,
    ): Boolean {
        // Crops from the screenshot already bound to the view model, not from a new capture.
        val cropped = boundScreenshotCroppedUri(screenshotUri, selectedRegion) ?: return false
        vm.prepareRegionTranslation(cropped, selectedRegion, preserveResult, preserveResult)
        return true
    }

    /** Translate: the selected region of the frozen screen, or else the whole screen captured now. */
    fun onTranslate() {
        val vm = vm ?: return
        val screenshot = vm.screenshotUri
        // A selection with no area counts as none.
        val region = vm.selectedRegion?.takeIf { !it.isEmpty }
        if (screenshot != null && region != null) {
            translateJob = scope.launch {
                // The shown result is preserved exactly when there is a result on screen.
                startTranslate(vm, screenshot, region, vm.getDisplayResult() != null)
                settleTranslation(vm)
            }
        } else {
            // Captures anew at screen size. Since nothing is preserved, a full-screen region turns
            // into the direct full-screen path.
            requestWholeScreenCapture(IntRect(0, 0, AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT), false)
        }
    }

    /** Retranslates the shown result with the languages and engine chosen since. */
    fun onRetranslate() {
        val vm = vm ?: return
        // Marks the retranslation first, so the preparation that follows keeps the shown result
        // and its visibility.
        vm.beginResultRetranslation()
        vm.prepareFullScreenTranslation(preserveDisplayedResult = true, preserveResultVisibility = true)
        translateJob = scope.launch {
            vm.markTranslationStarted()
            vm.translate()
            settleTranslation(vm)
        }
    }

    /**
     * Records how the translation just run ended, so a later change of its settings offers a retranslate;
     * a server error shows as a model's errors do. In auto mode, the next countdown follows.
     */
    private fun settleTranslation(vm: ScreenTranslateOverlayViewModel) {
        val state = vm.translateState
        // The Success stage is checked before the state, so a successful run is committed even if
        // the state reads otherwise. A Failure reports its message, or the error's text when the
        // message is null.
        when {
            vm.translateStage == TranslateStage.Success -> vm.commitSuccessfulTranslationIfNeeded()
            state is LoadingState.Failure -> vm.finishModelResultInterrupt(state.error.message ?: state.error.toString())
            else -> vm.finishFailedTranslation()
        }
        // A countdown starts only when none is pending, so two countdowns never run at once.
        if (vm.autoTranslateState.enabled && autoTranslateCountdownJob == null) {
            // Uses the region of the shown result, and the whole screen when there is none.
            startAutoTranslateCountdown(vm, vm.activeResultRegion ?: IntRect(0, 0, AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT))
        }
    }

    /** Freezes the screen to select a region on it, or ends the selection. */
    fun onToggleSelect() {
        val vm = vm ?: return
        // When a selection is in progress, this only ends it and takes no capture.
        if (vm.selectingRegion) {
            vm.setSelecting(false)
            return
        }
        scope.launch {
            // The capture ends by restoring the windows. Only then is the screenshot bound and
            // selection turned on, so the selection window appears over the frozen image.
            val pending = capture()
            vm.bindScreenshot(pending.imageUri, pending.size)
            vm.setSelecting(true)
        }
    }

    fun onStopTranslate() {
        val vm = vm ?: return
        // Stops the running job, then puts the screen in order. A model engine shows a stopped
        // message, a shown result is restored, and otherwise the screen goes back to the preview
        // at the screenshot's size.
        translateJob?.cancel()
        when {
            isModelEngine(vm) -> vm.finishModelResultInterrupt("已停止翻译")
            vm.getDisplayResult() != null -> vm.restoreRetainedResultAfterInterrupt()
            else -> vm.resetToPreviewAfterStop(vm.screenshotSize)
        }
    }

    /** Switches auto translation; on, it counts down and captures the selected region again and again. */
    fun onToggleAuto() {
        val vm = vm ?: return
        vm.autoTranslateState.enabled = !vm.autoTranslateState.enabled
        // The flag flips first. Turning auto mode off cancels the countdown and returns.
        if (!vm.autoTranslateState.enabled) return cancelAutoTranslateCountdown(vm)
        val region = vm.selectedRegion ?: IntRect(0, 0, AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT)
        // Clears the current result so each automatic round starts from the preview.
        vm.resetToPreviewAfterStop(vm.screenshotSize)
        startAutoTranslateCountdown(vm, region)
    }

    private fun startAutoTranslateCountdown(vm: ScreenTranslateOverlayViewModel, region: IntRect) {
        // The countdown is recorded in the view model's state for display, and the job runs it in
        // this scope.
        vm.autoTranslateState.startCountdown(AUTO_TRANSLATE_SECONDS, region)
        autoTranslateCountdownJob = scope.launch { maybeStartAutoTranslateCountdown(AUTO_TRANSLATE_SECONDS, vm, region) }
    }

    fun cancelAutoTranslateCountdown(vm: ScreenTranslateOverlayViewModel) {
        autoTranslateCountdownJob?.cancel()
        // Dropping the reference lets settleTranslation start a new countdown later.
        autoTranslateCountdownJob = null
        vm.autoTranslateState.clearCountdown()
    }
}
