/*
 * Runs one speech-recognition session at a time and keeps all of its visible state in a single
 * MutableStateFlow. startRecording resets or carries over the transcript, then opens the server
 * stream through asrService.connect and collects it. Once the service reports the connection,
 * startAudio starts a recorder that feeds PCM chunks back to the service. Each server message is
 * folded into the state as recognized text, streamed translation parts, billing or an error. The
 * stage moves from Connecting to Recording, then to ReceivingRemain after stopRecording, and to
 * Stopped when the stream ends or fails. Model and language choices reach a connected server at
 * once; other settings wait for the next connect.
 */
package com.melvalia.compose.ai.voice.viewmodel

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.media.AudioFormat as AndroidAudioFormat
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvalia.compose.ai.bean.Model
import com.melvalia.compose.ai.service.ComicTranslationService
import com.melvalia.compose.ai.utils.ModelManager
import com.melvalia.compose.ai.voice.media.SystemAudioCaptureService
import com.melvalia.compose.ai.voice.media.SystemAudioPermissionController
import com.melvalia.compose.ai.voice.model.AsrConfig
import com.melvalia.compose.ai.voice.model.AudioFormat
import com.melvalia.compose.ai.voice.model.AudioInputMode
import com.melvalia.compose.ai.voice.model.AudioRecorder
import com.melvalia.compose.ai.voice.model.BillingInfo
import com.melvalia.compose.ai.voice.model.MicAudioRecorder
import com.melvalia.compose.ai.voice.model.PartialTranslation
import com.melvalia.compose.ai.voice.model.ServerAsrResponse
import com.melvalia.compose.ai.voice.model.SystemAudioRecorder
import com.melvalia.compose.ai.voice.model.Translation
import com.melvalia.compose.ai.voice.model.TranslationConfig
import com.melvalia.compose.ai.voice.services.AsrService
import com.melvalia.translation.ai.strings.ResStrings
import com.melvalia.translation.helper.handler.toastOnUi
import com.melvalia.translation.kmp.appCtx
import com.melvalia.translation.network.OkHttpUtils
import com.melvalia.translation.translate.Language
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Live speech recognition, with live translation of each utterance: the session on the recognition
 * server, the audio sent to it, and what comes back.
 */
class AsrViewModel : ViewModel() {
    /**
     * This is public because RetryTranslationHelper receives it. All writers go through update,
     * which reruns its lambda on a concurrent change so no write is lost.
     */
    val _uiState = MutableStateFlow(AsrUiState())
    val uiState: StateFlow<AsrUiState> = _uiState.asStateFlow()

    /** Writes every field of the start frame, so the server needs no defaults of its own. */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    /**
     * Given the json above, so its encoding writes defaults and its decoding ignores unknown keys.
     */
    private val asrService = AsrService(OkHttpUtils.getClient(), json)
    private val incrementTextHelper = IncrementTextHelper()
    /**
     * Must stay below _uiState, because property initializers run in order; placed earlier, it
     * would receive null.
     */
    private val retryTranslationHelper = RetryTranslationHelper(_uiState, this)
    val retryingTranslations get() = retryTranslationHelper.retryingTranslations

    /**
     * Compose state that leaves the view model only when translationConfig builds a config from
     * it.
     */
    var targetLanguage by mutableStateOf(Language.ENGLISH)
        private set
    var allowReverseTranslation by mutableStateOf(false)
        private set
    /**
     * Holds the context and keys; it goes to the server only as a connect argument.
     */
    var asrConfig by mutableStateOf(AsrConfig())
        private set

    /**
     * Replaced by startAudio on each connection, and stopped on stop, at stream end and in
     * onCleared.
     */
    private var recorder: AudioRecorder? = null
    private var autoStopJob: Job? = null
    /** The billing of the sessions before this one, which the server's figures add to. */
    private var billingBefore = BillingInfo.Empty

    init {
        _uiState.update { it.copy(systemAudioSupported = SystemAudioPermissionController.isSupported()) }
        observeModel()
    }

    private fun observeModel() {
        viewModelScope.launch {
            // The model chosen when the list comes stays chosen.
            ModelManager.modelState.map(ModelManager::getList).collect {
                // A new collector is built for each emitted list, given the chatBotId selected
                // now, or -1 when no model is selected.
                ObserveModelCollector(this, _uiState.value.selectedModel?.chatBotId ?: -1, this@AsrViewModel).emit(it)
            }
        }
    }

    /**
     * The change is pushed to the server only when connected and in translation mode, since
     * translationConfig returns null otherwise.
     */
    fun setModel(m: Model) {
        _uiState.update { it.copy(selectedModel = m) }
        if (_uiState.value.isConnected) translationConfig()?.let(asrService::updateTranslationConfig)
    }

    /**
     * The mode goes out only with connect, so a change applies from the next session.
     */
    fun setMode(mode: AsrMode) = _uiState.update { it.copy(mode = mode) }

    fun setTranslationMode(mode: TranslationMode) = _uiState.update { it.copy(translationMode = mode) }

    /**
     * The context is kept in both places: asrConfig carries it to connect, and the state shows it.
     */
    fun setContext(context: String) {
        asrConfig = asrConfig.copy(context = context)
        _uiState.update { it.copy(contextConfig = context) }
    }

    fun setVolcKey(appId: String, accessKey: String) {
        asrConfig = asrConfig.copy(volcAppId = appId, volcAccessKey = accessKey)
    }

    fun updateTargetLanguage(language: Language) {
        targetLanguage = language
        if (_uiState.value.isConnected) translationConfig()?.let(asrService::updateTranslationConfig)
    }

    /**
     * Not pushed by itself; the server gets it at the next connect or with the next model or
     * language change.
     */
    fun updateAllowReverseTranslation(allow: Boolean) {
        allowReverseTranslation = allow
    }

    fun setAudioInputMode(mode: AudioInputMode) {
        val state = _uiState.value
        // While recording or connecting, the switch is refused with a toast. System is also
        // refused when unsupported; otherwise the mode is stored.
        when {
            state.isRecording || state.isConnecting -> appCtx.toastOnUi(ResStrings.asr_switch_audio_source_blocked)
            mode == AudioInputMode.System && !state.systemAudioSupported -> appCtx.toastOnUi(ResStrings.asr_system_audio_not_supported)
            else -> _uiState.update { it.copy(audioInputMode = mode) }
        }
    }

    /**
     * Returns null outside ASR_WITH_TRANSLATION; without a selected model, it falls back to
     * TranslationConfig's default model id.
     */
    private fun translationConfig(): TranslationConfig? {
        val state = _uiState.value
        if (state.mode != AsrMode.ASR_WITH_TRANSLATION) return null
        return TranslationConfig(
            targetLang = targetLanguage.code,
            modelId = state.selectedModel?.chatBotId ?: TranslationConfig().modelId,
            allowReverseTranslation = allowReverseTranslation,
            translationMode = state.translationMode,
        )
    }

    /** Starts a session; [continueSession] keeps the transcript, translations and billing so far. */
    fun startRecording(continueSession: Boolean = false) {
        // System input needs a granted projection; without one, this only toasts and returns,
        // leaving stage and data as they were.
        if (_uiState.value.audioInputMode == AudioInputMode.System && !SystemAudioCaptureService.hasProjection()) {
            appCtx.toastOnUi(ResStrings.asr_system_audio_permission_needed)
            return
        }
        // A restart empties everything, including billingBefore, so the shown cost starts from
        // zero.
        if (!continueSession) {
            billingBefore = BillingInfo.Empty
            _uiState.update {
                it.copy(fullTranscript = "", historyText = "", partialTranslations = java.util.TreeMap(), maxUtteranceIndex = 0,
                    appliedCorrections = emptyList(), billingInfo = BillingInfo.Empty)
            }
        } else {
            // Continuing saves the totals so far and moves the transcript into historyText, which
            // new recognized text is then appended to. For example, history "Hello. " plus server
            // text "World" shows "Hello. World".
            billingBefore = _uiState.value.billingInfo
            _uiState.update { it.copy(historyText = it.fullTranscript) }
        }
        _uiState.update { it.copy(isSetupPage = false, stage = AsrStage.Connecting, error = null) }
        // The snapshot is taken after the updates above, so connect gets the reset or carried-over
        // history.
        val state = _uiState.value
        viewModelScope.launch {
            try {
                // collect suspends until the stream ends; translationConfig() is read at call
                // time, not taken from the snapshot.
                asrService.connect(
                    token = ComicTranslationService.deviceId(),
                    mode = state.mode,
                    asrConfig = asrConfig,
                    translationConfig = translationConfig(),
                    maxUtteranceIndex = state.maxUtteranceIndex,
                    clientAsrText = state.historyText,
                    clientAsrUtterances = state.partialTranslations.mapValues { it.value.originalText },
                    clientAppliedCorrections = state.appliedCorrections,
                    onConnected = ::startAudio,
                ).collect(::onServerMessage)
            } catch (e: Exception) {
                // A lost connection has already been reported by the service's own error message.
                if (_uiState.value.error == null) updateError(e.message ?: ResStrings.asr_unknown_error)
            } finally {
                // Runs on normal end, failure and cancellation alike, so the recorder and timer
                // stop with the stream and the stage reaches Stopped.
                recorder?.stopRecording()
                autoStopJob?.cancel()
                _uiState.update { it.copy(stage = AsrStage.Stopped) }
            }
        }
    }

    private fun startAudio() {
        // The stage changes before the recorder starts, so the screen already shows recording
        // while the source opens.
        _uiState.update { it.copy(stage = AsrStage.Recording) }
        restartAutoStopTimer()
        recorder = if (_uiState.value.audioInputMode == AudioInputMode.System) SystemAudioRecorder() else MicAudioRecorder()
        recorder?.startRecording(SAMPLE_RATE, AndroidAudioFormat.CHANNEL_IN_MONO, AudioFormat.PCM_16BIT, asrService::sendAudioChunk)
    }

    /** Stops the audio; the server sends what remains, then ends the session. */
    fun stopRecording() {
        // Does nothing unless recording. Audio stops before the stop frame is sent, and the stage
        // waits in ReceivingRemain until the stream closes and startRecording's finally block sets
        // Stopped.
        if (!_uiState.value.isRecording) return
        recorder?.stopRecording()
        autoStopJob?.cancel()
        asrService.sendStop()
        _uiState.update { it.copy(stage = AsrStage.ReceivingRemain) }
    }

    /** Back to the mode selection, ending a running session. */
    fun backToSetup() {
        // When not recording, stopRecording returns at once, and only the disconnect and the page
        // change take effect.
        stopRecording()
        asrService.disconnect()
        _uiState.update { it.copy(isSetupPage = true) }
    }

    /**
     * Cancels the old timer first, so at most one is pending. The timer is restarted by startAudio
     * and by every asr message, so AUTO_STOP_MS without recognized text runs AutoStopTimerAction.
     */
    private fun restartAutoStopTimer() {
        autoStopJob?.cancel()
        autoStopJob = viewModelScope.launch {
            delay(AUTO_STOP_MS)
            AutoStopTimerAction(this@AsrViewModel)()
        }
    }

    private suspend fun onServerMessage(message: ServerAsrResponse) {
        // Billing figures cover the current connection only, so billingBefore is added: 0.30
        // before plus 0.05 now shows 0.35. Types other than the four handled here are ignored.
        when (message.type) {
            "asr" -> {
                restartAutoStopTimer()
                // The server text replaces this session's part rather than being added to it.
                // maxUtteranceIndex never goes down: a current 4 with utterance indexes 2 and 3
                // stays 4, and an empty list gives 0, which also keeps 4.
                _uiState.update {
                    it.copy(
                        fullTranscript = it.historyText + message.text,
                        maxUtteranceIndex = maxOf(it.maxUtteranceIndex, message.utterances.maxOfOrNull { u -> u.index } ?: 0),
                    )
                }
            }
            "translation" -> {
                val index = message.index
                // The restart mark is set before the part is merged.
                if (message.restart) incrementTextHelper.markAsRestart(index)
                val data = PartialTranslation(index, message.originalText, message.isQuick, message.isFinal, message.modelId)
                // The merged text is passed to a StartRecordingTranslationUpdater built with this
                // message's data and index.
                incrementTextHelper.update(index, message.part) { StartRecordingTranslationUpdater(data, this, index)(it) }
            }
            "billing" -> message.billing?.let { billing -> _uiState.update { it.copy(billingInfo = billingBefore + billing) } }
            "error" -> updateError(message.message)
        }
    }

    private fun updateError(message: String) {
        // Stores the message for the screen and also toasts it; startRecording's catch checks this
        // field before reporting again.
        _uiState.update { it.copy(error = message) }
        appCtx.toastOnUi(message)
    }

    /** Keeps the corrections that a full translation made, for the transcript and later sessions. */
    fun applyCorrectionIfNeed(translation: Translation) {
        // With no corrections nothing changes, so older corrections for this index stay.
        if (translation.corrections.isEmpty()) return
        // Drops this index's old corrections, appends the new ones and removes duplicates. For
        // example, [A of 1, B of 2] with new [C] for index 1 becomes [B, C].
        _uiState.update { state ->
            state.copy(appliedCorrections = (state.appliedCorrections.filter { it.translationIndex != translation.index } +
                translation.corrections).distinct())
        }
    }

    fun retryTranslation(index: Int) = retryTranslationHelper.retryTranslation(index)

    fun copyTranscript(): String = copy(_uiState.value.let { it.getCorrectedText(it.fullTranscript) })

    /**
     * Ordered by CopyContrastTranslationComparator, independent of the screen's reversed flag,
     * with one line per translation.
     */
    fun copyTranslation(): String = copy(sortedTranslations().joinToString("\n") { it.translatedText })

    /** Each utterance above its translation. */
    fun copyContrastTranslation(): String =
        copy(sortedTranslations().joinToString("\n\n") { "${it.correctedText.ifBlank { it.originalText }}\n${it.translatedText}" })

    private fun sortedTranslations() = _uiState.value.partialTranslations.values.sortedWith(CopyContrastTranslationComparator())

    /**
     * Puts plain text on the system clipboard under the label asr and returns it unchanged, so
     * callers can also use the copied text.
     */
    fun copy(text: String): String {
        val clipboard = appCtx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("asr", text))
        return text
    }

    override fun onCleared() {
        // autoStopJob needs no cancel here, because viewModelScope is cancelled when the view
        // model is cleared.
        recorder?.stopRecording()
        asrService.disconnect()
    }

    companion object {
        /** 16 kHz mono 16-bit PCM, what the server expects. */
        const val SAMPLE_RATE = 16_000
        /**
         * 60 s without recognized text before the auto-stop action runs.
         */
        const val AUTO_STOP_MS = 60_000L
    }
}
