/*
 * Keeps an image, its languages and an engine as Compose state, and translate runs that engine on
 * the image, moving translateStage from Translating to Success or Error and putting the outcome in
 * translateState. A model engine writes into one Model result that is published before streaming
 * starts, so readers see its text grow; any other engine goes through
 * ServerImageTranslationEngine. Subclasses can supply earlier chat messages and react to a success
 * through the two open methods.
 */
package com.melvalia.translation.translate.ui.image

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.melvalia.compose.loading.LoadingState
import com.melvalia.translation.database.ChatHistory
import com.melvalia.translation.translate.ImageTranslationResult
import com.melvalia.translation.translate.Language
import com.melvalia.translation.translate.engine.ImageTranslationEngine
import com.melvalia.translation.translate.engine.ModelImageTranslationEngine
import com.melvalia.translation.translate.engine.ServerImageTranslationEngine
import com.melvalia.translation.translate.task.ModelImageTranslationTask
import kotlin.coroutines.cancellation.CancellationException

/** Translates one image with the chosen engine and languages, keeping the result and the stage. */
open class ImageTransViewModel : ViewModel() {
    var translateState: LoadingState<ImageTranslationResult> by mutableStateOf(LoadingState.Loading)
    var translateStage by mutableStateOf(TranslateStage.IDLE)
    val showResultState: MutableState<Boolean> = mutableStateOf(false)
    var translateEngine by mutableStateOf<ImageTranslationEngine?>(ServerImageTranslationEngine)
        private set
    var sourceLanguage by mutableStateOf(Language.AUTO)
        private set
    var targetLanguage by mutableStateOf(Language.CHINESE)
        private set
    var imageUri by mutableStateOf<String?>(null)
        private set
    var imageWidth by mutableStateOf(0)
        private set
    var imageHeight by mutableStateOf(0)
        private set

    fun updateSourceLanguage(language: Language) {
        sourceLanguage = language
    }

    fun updateTargetLanguage(language: Language) {
        targetLanguage = language
    }

    fun updateTranslateEngine(engine: ImageTranslationEngine) {
        translateEngine = engine
    }

    fun updateImageUri(uri: String?) {
        imageUri = uri
    }

    fun updateImgSize(width: Int, height: Int) {
        imageWidth = width
        imageHeight = height
    }

    /** Translates the image; a model's answer is shown as it streams. */
    suspend fun translate() {
        // Without an engine or an image nothing happens, and state and stage keep their old
        // values.
        val engine = translateEngine ?: return
        val uri = imageUri ?: return
        translateState = LoadingState.Loading
        translateStage = TranslateStage.Translating
        // Made before the try so the catch can put the error on the same object that already holds
        // any streamed text.
        val modelResult = ImageTranslationResult.Model()
        try {
            val result = if (engine is ModelImageTranslationEngine) {
                // Published as Success at once, so the same object is on show while chunks are
                // appended to its streamingResult.
                translateState = LoadingState.Success(modelResult)
                val task = ModelImageTranslationTask(engine.model, uri)
                val history = buildModelHistoryMessages(engine, uri)
                // The image is processed after the history is built and before the stream starts.
                task.processImage()
                task.stream(history, imagePrompt(engine)).collect { modelResult.streamingResult += it }
                // The finished stream becomes the target text, and the same object is published
                // again below.
                modelResult.apply { target = streamingResult }
            } else {
                ServerImageTranslationEngine.translate(uri, sourceLanguage, targetLanguage)
            }
            translateState = LoadingState.Success(result)
            translateStage = TranslateStage.Success
            onTranslationSuccess(engine, uri, result)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine ends instead of being shown as an error.
            throw e
        } catch (e: Exception) {
            // A model failure stays a Success holding the error next to any partial text; other
            // engines report Failure.
            if (engine is ModelImageTranslationEngine) {
                modelResult.error = e.message ?: e.toString()
                translateState = LoadingState.Success(modelResult)
            } else {
                translateState = LoadingState.Failure(e)
            }
            translateStage = TranslateStage.Error
        }
    }

    /**
     * Uses the model's image template when it is not blank, filling in both language names;
     * otherwise a fixed prompt naming only the target language.
     */
    private fun imagePrompt(engine: ModelImageTranslationEngine): String =
        engine.model.localOptions?.promptTemplates?.imageTranslation?.takeIf { it.isNotBlank() }
            ?.replace("{source_language}", sourceLanguage.displayText)
            ?.replace("{target_language}", targetLanguage.displayText)
            ?: "请阅读图片内容，并将其翻译为${targetLanguage.displayText}，只输出译文。"

    /** The earlier messages a model gets before the image; none by default. */
    open suspend fun buildModelHistoryMessages(
        translateEngine: ModelImageTranslationEngine,
        imageUri: String,
    ): List<ChatHistory> = emptyList()

    /**
     * Called only after a success, once translateState and translateStage already show it.
     */
    open fun onTranslationSuccess(translateEngine: ImageTranslationEngine, imageUri: String, result: ImageTranslationResult) {}
}
