/*
 * Runs a floating screen-translation overlay on top of the inherited image-translation state. It
 * waits for a capture, attaches the screenshot, lets the user select a region and starts a
 * full-screen or region translation. getWindowMode derives the UI from local flags plus the
 * inherited translateState and translateStage. Each translation is wrapped by
 * markTranslationStarted, then either commitSuccessfulTranslationIfNeeded, finishFailedTranslation
 * or an interrupt handler, so the engine-and-language snapshot of the last success can flag when a
 * shown result no longer matches the current settings. While a retranslation runs, a retained
 * result keeps the old output visible, and a two-slot queue of recent model outputs is replayed as
 * chat history for model engines.
 */
package com.melvalia.translation.translate.ui.floatwindow

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize

import com.melvalia.compose.loading.LoadingState
import com.melvalia.data_saver.core.SavePolicy
import com.melvalia.data_saver.core.mutableDataSaverStateOf
import com.melvalia.translation.AppConfig
import com.melvalia.translation.database.ChatHistory
import com.melvalia.translation.helper.dataSaverUtils
import com.melvalia.translation.helper.Logger
import com.melvalia.translation.translate.ImageTranslationResult
import com.melvalia.translation.translate.Language
import com.melvalia.translation.translate.engine.ImageTranslationEngine
import com.melvalia.translation.translate.engine.ModelImageTranslationEngine
import com.melvalia.translation.translate.engine.getSelectKey
import com.melvalia.translation.translate.task.ModelImageTranslationTask
import com.melvalia.translation.translate.ui.image.ImageTransViewModel
import com.melvalia.translation.translate.ui.image.TranslateStage

import java.util.UUID

class ScreenTranslateOverlayViewModel : ImageTransViewModel() {
    companion object {}

    /**
     * Which presentation the overlay draws; getWindowMode picks one from the current state.
     */
    enum class WindowMode {
        Preview,
        Selecting,
        TranslatingPreview,
        NormalResult,
        ModelResult
    }

    /**
     * Data-class equality over the engine select key and both languages is what
     * syncResultConfigChangedState compares.
     */
    private data class ResultConfigSnapshot(
        val engineKey: String?,
        val sourceLanguage: Language,
        val targetLanguage: Language,
    )

    /**
     * A successful model translation (image plus trimmed text), replayed later as one image
     * message and one "Bot" text message.
     */
    private data class ModelHistoryEntry(
        val imageUri: String,
        val result: String,
    )

    var screenshotUri by mutableStateOf<String?>(null)
    var screenshotSize by mutableStateOf(IntSize.Zero)
    var selectedRegion by mutableStateOf<IntRect?>(null)
    /**
     * Where the result is drawn, in screenshot coordinates; it is the whole screenshot rect unless
     * a region was translated.
     */
    var activeResultRegion by mutableStateOf<IntRect?>(null)
    var selectingRegion by mutableStateOf(false)
    /**
     * Set only by preparePreview; cleared by bindScreenshot and by every translation setup.
     */
    var awaitingCapture by mutableStateOf(false)
    var shouldPlayActionHints by mutableStateOf(false)
    var translationRequested by mutableStateOf(false)
    var modelResultAdjusting by mutableStateOf(false)
    /**
     * Cleared whenever the overlay presentation is reset.
     */
    private val hiddenNormalResultIndexes = mutableStateListOf<Int>()
    var resultOverlayAlpha by mutableFloatStateOf(0.9f)
    var modelResultOffset by mutableStateOf<IntOffset?>(null)
    var modelResultSize by mutableStateOf<IntSize?>(null)
    /**
     * Falls in behind translateState in getDisplayResult, so an earlier result stays on screen
     * while translateState no longer holds one.
     */
    private var retainedResult by mutableStateOf<ImageTranslationResult?>(null)
    /**
     * Empty model result created before output arrives, so the model window has something to show
     * during startup.
     */
    private var pendingModelResult by mutableStateOf<ImageTranslationResult.Model?>(null)
    private var lastSuccessfulResultConfig by mutableStateOf<ResultConfigSnapshot?>(null)
    private var pendingResultConfigCommit by mutableStateOf<ResultConfigSnapshot?>(null)
    var retranslatingFromResult by mutableStateOf(false)
    var resultConfigChanged by mutableStateOf(false)
    /**
     * Persisted under a fixed key and written immediately; 0 is the initial value.
     */
    var modelResultWidthPx by mutableDataSaverStateOf(
        dataSaverUtils,
        "screen_translate_model_result_width_px",
        0,
        SavePolicy.IMMEDIATELY,
        true,
    )

    /**
     * Holds at most two entries. A null marks a translation that produced no usable model output,
     * and it still pushes older model entries out.
     */
    private val modelHistoryQueue = mutableListOf<ModelHistoryEntry?>()
    val autoTranslateState = ScreenTranslateAutoTranslateState()

    /**
     * A non-positive dimension falls back to the screen size, e.g. IntSize(0, 1080) becomes the
     * AppConfig screen size, and the action hints are not replayed.
     */
    fun resetToPreviewAfterStop(
        size: IntSize = IntSize(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT),
    ) {
        val fallbackSize = if (size.width > 0 && size.height > 0) {
            size
        } else {
            IntSize(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT)
        }
        preparePreview(size = fallbackSize, playActionHints = false)
    }

    /**
     * The cropped image is sized to the region, e.g. IntRect(100, 200, 500, 400) gives a 400x200
     * screenshot, while the region itself stays the place where results are drawn.
     */
    fun prepareRegionTranslation(
        croppedUri: String,
        region: IntRect,
        preserveDisplayedResult: Boolean = false,
        preserveResultVisibility: Boolean = false,
    ) {
        applyScreenshotState(
            uri = croppedUri,
            size = IntSize(region.width, region.height),
        )
        prepareTranslationPresentation(
            activeRegion = region,
            preserveDisplayedResult = preserveDisplayedResult,
            preserveResultVisibility = preserveResultVisibility,
        )
    }

    /**
     * Checked in priority order: an active selection hides every result, and a model result wins
     * over a normal one. TranslatingPreview applies only to non-model engines, because model
     * engines keep their result window open during startup instead.
     */
    fun getWindowMode(): WindowMode {
        return when {
            selectingRegion -> WindowMode.Selecting
            shouldShowModelResult() -> WindowMode.ModelResult
            getDisplayResult() is ImageTranslationResult.Normal -> WindowMode.NormalResult
            translationRequested && !translateStage.isEnded && screenshotUri != null && translateEngine !is ModelImageTranslationEngine -> {
                WindowMode.TranslatingPreview
            }

            else -> WindowMode.Preview
        }
    }

    /**
     * Needs some model result (real or placeholder) and visible results, plus any sign of
     * activity: startup, retranslation, a stoppable stage, success, or non-blank streamed text or
     * error.
     */
    private fun shouldShowModelResult(): Boolean {
        val modelResult = getModelDisplayResult() ?: return false
        return showResultState.value && (
                shouldKeepModelResultWindowDuringStartup()
                        || retranslatingFromResult
                        || translateStage.canStop
                        || translateStage == TranslateStage.Success
                        || modelResult.streamingResult.isNotBlank()
                        || modelResult.error.isNotBlank()
                )
    }

    private fun shouldKeepModelResultWindowDuringStartup(): Boolean {
        return translationRequested &&
                screenshotUri != null &&
                translateEngine is ModelImageTranslationEngine &&
                !translateStage.isEnded
    }

    /**
     * A live result from translateState takes precedence over the retained one.
     */
    fun getDisplayResult(): ImageTranslationResult? = translateState.getOrNull() ?: retainedResult

    fun getModelDisplayResult(): ImageTranslationResult.Model? {
        return (getDisplayResult() as? ImageTranslationResult.Model) ?: pendingModelResult
    }

    /**
     * The retranslate button for normal results appears only after the settings diverge from the
     * last success, or while a retranslation is running.
     */
    fun getShowNormalResultRetranslateAction(): Boolean {
        return getDisplayResult() is ImageTranslationResult.Normal &&
                (resultConfigChanged || retranslatingFromResult)
    }

    fun getShowModelResultRetranslateAction(): Boolean {
        return getModelDisplayResult() != null
    }

    /**
     * Returns to a blank waiting state: no image, Loading state, IDLE stage, visible results, and
     * all result tracking and placeholders dropped.
     */
    fun preparePreview(
        size: IntSize,
        sourceLanguage: Language = this.sourceLanguage,
        targetLanguage: Language = this.targetLanguage,
        playActionHints: Boolean = true,
    ) {
        applyScreenshotState(
            uri = null,
            size = size,
            sourceLanguage = sourceLanguage,
            targetLanguage = targetLanguage,
        )
        activeResultRegion = null
        selectedRegion = null
        selectingRegion = false
        awaitingCapture = true
        translationRequested = false
        shouldPlayActionHints = playActionHints
        resetOverlayPresentationState()
        clearResultTracking()
        pendingModelResult = null
        translateState = LoadingState.Loading
        showResultState.value = true
        translateStage = TranslateStage.IDLE
    }

    fun bindScreenshot(
        uri: String,
        size: IntSize,
        sourceLanguage: Language = this.sourceLanguage,
        targetLanguage: Language = this.targetLanguage,
    ) {
        applyScreenshotState(
            uri = uri,
            size = size,
            sourceLanguage = sourceLanguage,
            targetLanguage = targetLanguage,
        )
        // A result still shown keeps its place.
        activeResultRegion = activeResultRegion.takeIf { getDisplayResult() != null } ?: size.toFullScreenRect()
        selectingRegion = false
        awaitingCapture = false
        translationRequested = false
        resetOverlayPresentationState()
        clearResultTracking()
        pendingModelResult = null
        showResultState.value = true
        translateStage = TranslateStage.IDLE
    }

    fun updateSelection(region: IntRect) {
        selectedRegion = region
    }

    fun setSelecting(selecting: Boolean) {
        selectingRegion = selecting
    }

    fun consumeActionHints() {
        shouldPlayActionHints = false
    }

    /**
     * Does nothing without a screenshot. It re-applies the current image so the inherited state
     * matches before translating.
     */
    fun prepareFullScreenTranslation(
        preserveDisplayedResult: Boolean,
        preserveResultVisibility: Boolean,
    ) {
        val uri = screenshotUri ?: return
        val size = screenshotSize
        applyScreenshotState(
            uri = uri,
            size = size,
        )
        prepareTranslationPresentation(
            // A screenshot cropped from a region keeps being drawn where that region is.
            activeRegion = activeResultRegion?.takeIf { it.size == size } ?: size.toFullScreenRect(),
            preserveDisplayedResult = preserveDisplayedResult,
            preserveResultVisibility = preserveResultVisibility,
        )
    }

    /**
     * Unlike the other setups this always drops result tracking, so no earlier result or config
     * comparison survives a direct capture.
     */
    fun prepareDirectFullScreenTranslation(
        uri: String,
        size: IntSize,
        sourceLanguage: Language = this.sourceLanguage,
        targetLanguage: Language = this.targetLanguage,
    ) {
        applyScreenshotState(
            uri = uri,
            size = size,
            sourceLanguage = sourceLanguage,
            targetLanguage = targetLanguage,
        )
        prepareTranslationPresentation(
            activeRegion = size.toFullScreenRect(),
            resetResultTracking = true,
        )
        showResultState.value = true
        translateStage = TranslateStage.IDLE
    }

    /**
     * A same-value update returns early; any real change re-evaluates whether the shown result is
     * out of date.
     */
    fun updateOverlaySourceLanguage(language: Language) {
        if (sourceLanguage == language) return
        updateSourceLanguage(language)
        syncResultConfigChangedState()
    }

    fun updateOverlayTargetLanguage(language: Language) {
        if (targetLanguage == language) return
        updateTargetLanguage(language)
        syncResultConfigChangedState()
    }

    fun updateOverlayTranslateEngine(engine: ImageTranslationEngine) {
        // Engines are compared by select key, so an equal engine under another instance is not a
        // change.
        if (translateEngine?.getSelectKey() == engine.getSelectKey()) return
        updateTranslateEngine(engine)
        syncResultConfigChangedState()
    }

    /**
     * Copies the shown result into retainedResult before translateState changes, and clears the
     * changed flag so the retranslate action hides while the new run is in flight.
     */
    fun beginResultRetranslation() {
        retainedResult = getDisplayResult()
        retranslatingFromResult = true
        resultConfigChanged = false
    }

    fun markTranslationStarted() {
        // Snapshot taken at start, so settings changed mid-translation are not credited to this
        // result.
        pendingResultConfigCommit = currentResultConfig()
        Logger.d("ScreenOverlayVM", "markTranslationStarted: config=$pendingResultConfigCommit")
    }

    /**
     * Without a matching start call this does nothing. Otherwise the snapshot becomes the new
     * baseline and every retranslation leftover is dropped.
     */
    fun commitSuccessfulTranslationIfNeeded() {
        val config = pendingResultConfigCommit ?: return
        lastSuccessfulResultConfig = config
        pendingResultConfigCommit = null
        clearRetainedResult()
        pendingModelResult = null
        retranslatingFromResult = false
        resultConfigChanged = false
        Logger.d("ScreenOverlayVM", "commitSuccessfulTranslationIfNeeded: config=$config")
    }

    fun finishFailedTranslation() {
        // Nothing to undo when no start was recorded and no retranslation is running.
        if (pendingResultConfigCommit == null && !retranslatingFromResult) return
        pendingResultConfigCommit = null
        retranslatingFromResult = false
        syncResultConfigChangedState()
        Logger.d("ScreenOverlayVM", "finishFailedTranslation: resultConfigChanged=$resultConfigChanged")
    }

    /**
     * Puts the retained result back as a successful state. With nothing retained it behaves like a
     * failed translation.
     */
    fun restoreRetainedResultAfterInterrupt() {
        val displayResult = retainedResult
        if (displayResult == null) {
            finishFailedTranslation()
            return
        }
        translateState = LoadingState.Success(displayResult)
        translateStage = TranslateStage.Success
        clearRetainedResult()
        pendingModelResult = null
        pendingResultConfigCommit = null
        retranslatingFromResult = false
        syncResultConfigChangedState()
    }

    fun finishModelResultInterrupt(errorMessage: String) {
        // Uses the shown model result, or creates and registers an empty placeholder so the error
        // has a window to appear in.
        val modelResult = getModelDisplayResult() ?: ImageTranslationResult.Model().also {
            pendingModelResult = it
        }
        // An error already reported is kept; the interrupt message fills only a blank one, in
        // place on the result object.
        if (modelResult.error.isBlank()) {
            modelResult.error = errorMessage
        }
        translateStage = TranslateStage.Error
        showResultState.value = true
        clearRetainedResult()
        pendingResultConfigCommit = null
        retranslatingFromResult = false
        syncResultConfigChangedState()
    }

    private fun currentResultConfig(): ResultConfigSnapshot {
        val engine = translateEngine
        return ResultConfigSnapshot(
            engineKey = engine?.getSelectKey(),
            sourceLanguage = sourceLanguage,
            targetLanguage = targetLanguage,
        )
    }

    /**
     * Keeps the local screenshot fields and the inherited image, size and language state in step;
     * every setup path goes through here.
     */
    private fun applyScreenshotState(
        uri: String?,
        size: IntSize,
        sourceLanguage: Language = this.sourceLanguage,
        targetLanguage: Language = this.targetLanguage,
    ) {
        screenshotUri = uri
        screenshotSize = size
        updateImageUri(uri)
        updateImgSize(size.width, size.height)
        updateSourceLanguage(sourceLanguage)
        updateTargetLanguage(targetLanguage)
    }

    /**
     * resetResultTracking wins over preserveDisplayedResult. Without either, the retained result
     * and retranslation flag are dropped, but the last successful config stays for later
     * comparisons.
     */
    private fun prepareTranslationPresentation(
        activeRegion: IntRect,
        preserveDisplayedResult: Boolean = false,
        preserveResultVisibility: Boolean = false,
        resetResultTracking: Boolean = false,
    ) {
        activeResultRegion = activeRegion
        selectedRegion = null
        selectingRegion = false
        awaitingCapture = false
        translationRequested = true
        resetOverlayPresentationState()
        if (resetResultTracking) {
            clearResultTracking()
        } else if (!preserveDisplayedResult) {
            clearRetainedResult()
            retranslatingFromResult = false
        }
        syncPendingModelResult(preserveDisplayedResult)
        if (!preserveResultVisibility) {
            showResultState.value = true
        }
    }

    private fun resetOverlayPresentationState() {
        hiddenNormalResultIndexes.clear()
        modelResultAdjusting = false
        modelResultOffset = null
        modelResultSize = null
    }

    private fun syncPendingModelResult(preserveDisplayedResult: Boolean) {
        pendingModelResult =
            if (translateEngine is ModelImageTranslationEngine && (!preserveDisplayedResult || getDisplayResult() !is ImageTranslationResult.Model)) {
                ImageTranslationResult.Model()
            } else {
                null
            }
    }

    private fun syncResultConfigChangedState() {
        val lastConfig = lastSuccessfulResultConfig
        // True only with a shown result and a recorded success whose snapshot differs, e.g. a
        // success for en to zh with target switched to ja gives true, and switching back to zh
        // gives false.
        resultConfigChanged = getDisplayResult() != null &&
                lastConfig != null &&
                lastConfig != currentResultConfig()
    }

    private fun clearRetainedResult() {
        retainedResult = null
    }

    private fun clearResultTracking() {
        clearRetainedResult()
        lastSuccessfulResultConfig = null
        pendingResultConfigCommit = null
        retranslatingFromResult = false
        resultConfigChanged = false
        pendingModelResult = null
    }

    override suspend fun buildModelHistoryMessages(
        translateEngine: ModelImageTranslationEngine,
        imageUri: String,
    ): List<ChatHistory> {
        // Disabled by the float-window setting, so an empty list is returned and the queue is left
        // as is.
        if (!AppConfig.sFloatWindowEnableModelHistory.value) return emptyList()
        // Entries keep queue order, oldest first, and each yields an image message and a "Bot"
        // text message sharing one random id.
        return modelHistoryQueue
            .filterNotNull()
            .takeIf { it.isNotEmpty() }
            ?.flatMap { entry ->
                val messageId = UUID.randomUUID().toString()
                val task = ModelImageTranslationTask(translateEngine.model, entry.imageUri)
                // Each stored image is processed again on every call; nothing here caches it.
                task.processImage()
                listOf(
                    task.asImageChatMessage(messageId),
                    task.asTextChatMessage(entry.result, messageId, "Bot"),
                )
            }
            ?: emptyList()
    }

    override fun onTranslationSuccess(
        translateEngine: ImageTranslationEngine,
        imageUri: String,
        result: ImageTranslationResult,
    ) {
        // Only model engines can add a usable entry; any other engine pushes null.
        if (translateEngine is ModelImageTranslationEngine) {
            pushModelHistory(
                toModelHistoryEntry(
                    result = result,
                    imageUri = imageUri,
                )
            )
        } else {
            pushModelHistory(null)
        }
    }

    // Keeps only the latest two entries; null stands for a non-model translation
    private fun pushModelHistory(entry: ModelHistoryEntry?) {
        // With two entries present the oldest is evicted first, e.g. [A, B] plus C gives [B, C].
        if (modelHistoryQueue.size >= 2) {
            modelHistoryQueue.removeAt(0)
        }
        modelHistoryQueue.add(entry)
        Logger.d(
            "ScreenOverlayVM",
            "pushModelHistory: size=${modelHistoryQueue.size}, lastIsModel=${entry != null}"
        )
    }

    private fun toModelHistoryEntry(
        result: ImageTranslationResult,
        imageUri: String,
    ): ModelHistoryEntry? {
        // Non-model results, results with an error and blank text all become null, which still
        // takes a slot in the queue.
        val modelResult = result as? ImageTranslationResult.Model ?: return null
        val target = modelResult.target.trim()
        if (modelResult.error.isNotBlank() || target.isBlank()) return null
        return ModelHistoryEntry(
            imageUri = imageUri,
            result = target,
        )
    }
}

// Rectangle covering the whole area of this size, anchored at the origin
private fun IntSize.toFullScreenRect(): IntRect = IntRect(0, 0, width, height)
