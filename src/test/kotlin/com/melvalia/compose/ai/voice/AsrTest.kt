/*
 * Robolectric tests of AsrViewModel's speech recognition sessions. A fake microphone, installed
 * through ShadowAudioRecord before each test, plays synthetic tones, and the local server from
 * startServer answers the stream and translation routes with text derived from what it hears. The
 * tests drive start and stop, then assert on transcripts, translations, corrections, billing,
 * retranslation, clipboard copies, audio source rules and failure paths. The micPaused flag lets a
 * test hold back speech while it works the UI, and recordSession is the shared path that records
 * until a given utterance has been recognized.
 */
package com.melvalia.compose.ai.voice

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import com.melvalia.compose.ai.utils.ModelManager
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.ViewModelStore
import com.melvalia.compose.ai.voice.model.AudioInputMode
import com.melvalia.compose.ai.voice.ui.RecordingScreen
import com.melvalia.compose.ai.voice.viewmodel.AsrMode
import com.melvalia.compose.ai.voice.viewmodel.AsrStage
import com.melvalia.compose.ai.voice.viewmodel.AsrViewModel
import com.melvalia.compose.loading.LoadingState
import com.melvalia.translation.ai.strings.ResStrings
import com.melvalia.translation.kmp.appCtx
import com.melvalia.translation.kmp.base.strings.ResStrings as BaseStrings
import com.melvalia.translation.startServer
import com.melvalia.translation.translate.Language
import com.melvalia.translation.waitUntil
import java.math.BigDecimal
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast
import standin.retranslate

/**
 * Each test gets a new instance, so server, vm and the mic sources are not shared between tests.
 */
@OptIn(ExperimentalTestApi::class, ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class AsrTest {
    /**
     * The server is closed in stop through runCatching, because the last test closes it itself.
     */
    private val server = startServer()
    private val vm by lazy { AsrViewModel() }
    /**
     * This getter reads the current value on every access, so waitUntil conditions see fresh
     * state.
     */
    private val state get() = vm.uiState.value
    /** While set, the microphone hears silence and its tones wait. */
    @Volatile private var micPaused = false

    /** The microphone hears three half-second tones with half a second of silence after each, at twice real time. */
    @Before
    fun microphone() {
        // The provider is asked on every read: each recording keeps its own source.
        val sources = mutableMapOf<Any, ShadowAudioRecord.AudioRecordSource>()
        ShadowAudioRecord.setSourceProvider { record -> sources.getOrPut(record) {
            /**
             * The buffer holds 96,000 bytes, which is 48,000 16-bit little-endian samples, or 3 s
             * at 16,000 samples per second. Sample n is loud when (n / 8,000) is even. So samples
             * 0–7,999 form a 0.5 s 440 Hz tone of amplitude 8,000, samples 8,000–15,999 are
             * silent, and the pattern repeats three times.
             */
            val speech = ByteArray(32_000 * 3) { i ->
                val sample = i / 2
                val loud = (sample / 8_000) % 2 == 0
                val value = if (loud) (8_000 * sin(2 * PI * 440 * sample / 16_000)).toInt() else 0
                (if (i % 2 == 0) value else value shr 8).toByte()
            }
            /**
             * The read position belongs to one record's source and advances only by the bytes
             * actually copied. While paused, it stands still.
             */
            var position = 0
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                    // At 32,000 bytes per second, a read of n bytes lasts n/32 ms of real audio.
                    // Sleeping n/64 ms delivers it at twice real time.
                    Thread.sleep(sizeInBytes / 64L)
                    // count is 0 while paused or after the speech runs out; coerceAtLeast keeps it
                    // from going negative. The remainder is filled with zeros and the full size is
                    // always returned, so the recorder sees silence rather than a short read.
                    val count = if (micPaused) 0 else minOf(sizeInBytes, speech.size - position).coerceAtLeast(0)
                    System.arraycopy(speech, position, audioData, offsetInBytes, count)
                    audioData.fill(0, offsetInBytes + count, offsetInBytes + sizeInBytes)
                    position += count
                    return sizeInBytes
                }
            }
        } }
    }

    /**
     * Removes the fake source so that it does not reach later tests.
     */
    @After
    fun stop() {
        ShadowAudioRecord.clearSource()
        runCatching { server.close() }
    }

    /** Records until the server has recognized utterance [lastIndex], then stops. */
    private fun recordSession(lastIndex: Int, continueSession: Boolean = false, whileRecording: () -> Unit = {}) {
        vm.startRecording(continueSession)
        waitUntil { state.stage == AsrStage.Recording }
        whileRecording()
        waitUntil { state.maxUtteranceIndex == lastIndex }
        vm.stopRecording()
        assertEquals(AsrStage.ReceivingRemain, state.stage)
        waitUntil { state.stage == AsrStage.Stopped }
    }

    /**
     * Runs in recognition-only mode. The expected transcript is the text the test server produces
     * for the three tones. No translations appear, and a nonzero recognition cost is charged.
     */
    @Test
    fun recognitionOnlyGrowsTheTranscriptAndStopsAfterTheRest() {
        vm.setMode(AsrMode.ASR_ONLY)
        recordSession(3)
        assertEquals("片段1：0.5秒，-15分贝。片段2：0.5秒，-15分贝。片段3：0.5秒，-15分贝。", state.fullTranscript)
        assertTrue(state.partialTranslations.isEmpty())
        assertTrue(state.billingInfo.asrCost > BigDecimal.ZERO)
    }

    @Test
    fun translationFollowsEachUtteranceWithCorrectionsAndALanguageChange() {
        waitUntil { ModelManager.modelState.value is LoadingState.Success && state.selectedModel != null }
        // A chosen model stays chosen when the list is loaded again.
        vm.setModel(ModelManager.getList(ModelManager.modelState.value).last())
        ModelManager.refresh()
        waitUntil { ModelManager.modelState.value is LoadingState.Success }
        assertEquals(32, state.selectedModel!!.chatBotId)
        vm.setMode(AsrMode.ASR_WITH_TRANSLATION)
        vm.updateTargetLanguage(Language.ENGLISH)
        // Once the first translation has arrived, the target language switches. The first segment
        // is translated with the [en] prefix and the last with [ja].
        recordSession(3) {
            waitUntil { state.partialTranslations.size == 1 }
            vm.updateTargetLanguage(Language.JAPANESE)
        }
        waitUntil { state.partialTranslations[3]?.isFinal == true }
        val translations = state.partialTranslations.values.toList()
        assertEquals("[en] 片段1：0.5秒，-15分贝。", translations.first().translatedText)
        assertTrue(translations.last().translatedText.startsWith("[ja] 片段3"))
        // correctedText and getCorrectedText show corrections replacing a term in each segment and
        // across the whole transcript. The first applied correction points at translation 1.
        assertEquals("片段1：0.5秒，-15dB。", translations.first().correctedText)
        assertEquals("片段1：0.5秒，-15dB。片段2：0.5秒，-15dB。片段3：0.5秒，-15dB。", state.getCorrectedText(state.fullTranscript))
        assertEquals(1, state.appliedCorrections.first().translationIndex)
    }

    /**
     * Waits until the selected model has chatBotId 31, then records while the recording screen is
     * shown. After the first translation it pauses the microphone, switches to another model
     * through the settings icon and resumes. Segment 1 must keep model 31 and segment 3 must use
     * model 32.
     */
    @Test
    fun theSettingsIconChangesTheModelWhileTheSessionGoesOn() {
        waitUntil { ModelManager.modelState.value is LoadingState.Success && state.selectedModel?.chatBotId == 31 }
        vm.setMode(AsrMode.ASR_WITH_TRANSLATION)
        Dispatchers.setMain(Dispatchers.Unconfined)
        try {
            runComposeUiTest {
                setContent { RecordingScreen(vm, vm.uiState.collectAsState().value) }
                recordSession(3) {
                    // The qualified name is needed because inside runComposeUiTest a plain
                    // waitUntil resolves to ComposeUiTest's own member.
                    com.melvalia.translation.waitUntil { state.partialTranslations.size == 1 }
                    // With the microphone paused, no new utterance arrives while the dialog is
                    // open.
                    micPaused = true
                    onNodeWithContentDescription(ResStrings.select_model).performClick()
                    onNodeWithText("GLM-4 Flash", substring = true).performClick()
                    onNodeWithText("DeepSeek V3").performClick()
                    onNodeWithText(BaseStrings.close).performClick()
                    micPaused = false
                }
            }
        } finally {
            Dispatchers.resetMain()
        }
        waitUntil { state.partialTranslations[3]?.isFinal == true }
        assertEquals(listOf(31, 32), listOf(1, 3).map { state.partialTranslations[it]!!.modelId })
    }

    /**
     * The second session, started with continueSession, goes on to utterance 6. The first
     * session's transcript is kept, and recognition cost adds up instead of restarting.
     */
    @Test
    fun aContinuedSessionKeepsTheHistoryAndSumsTheBilling() {
        vm.setMode(AsrMode.ASR_ONLY)
        recordSession(3)
        val firstCost = state.billingInfo.asrCost
        recordSession(6, continueSession = true)
        assertTrue(state.fullTranscript.startsWith("片段1") && state.fullTranscript.contains("片段6"))
        assertTrue(state.billingInfo.asrCost > firstCost)
    }

    @Test
    fun idleRecordingStopsByItself() {
        vm.setMode(AsrMode.ASR_ONLY)
        vm.startRecording()
        waitUntil { state.stage == AsrStage.Recording }
        // Advances the main looper's clock by 1 s past AUTO_STOP_MS and runs the main-thread tasks
        // due by then. This lets a delayed stop scheduled there fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AsrViewModel.AUTO_STOP_MS + 1000))
        waitUntil { state.stage == AsrStage.Stopped }
    }

    /**
     * After a session, segment 2 is retranslated three times: first the server refuses with 500,
     * then the reply is cut off mid-body, then it answers normally. Only the last attempt may
     * change the text and add 0.002 to the translation cost.
     */
    @Test
    fun aStoppedSegmentIsRetranslatedAndTheCopiesFollowTheOrder() {
        waitUntil { state.selectedModel != null }
        vm.setMode(AsrMode.ASR_WITH_TRANSLATION)
        recordSession(3)
        waitUntil { state.partialTranslations[3]?.isFinal == true }
        // A refused call and a reply cut off midway are reported, reach no further and leave the segment free.
        val escaped = CopyOnWriteArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // The default uncaught handler is swapped to catch any exception that escapes a coroutine.
        // It is restored before the check that nothing escaped.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> escaped += e }
        server.route("POST /ai/asr/stream/retranslate") { MockResponse().setResponseCode(500) }
        vm.retryTranslation(2)
        waitUntil { vm.retryingTranslations.isEmpty() && ShadowToast.getTextOfLatestToast()?.contains("500") == true }
        server.route("POST /ai/asr/stream/retranslate") {
            retranslate(it.body.readUtf8()).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)
        }
        vm.retryTranslation(2)
        waitUntil { vm.retryingTranslations.isEmpty() }
        Thread.sleep(300) // an escaping failure reaches the handler a little after the segment is freed
        server.route("POST /ai/asr/stream/retranslate") { retranslate(it.body.readUtf8()) }
        val before = state.billingInfo.translationCost.consumption
        vm.retryTranslation(2)
        waitUntil { vm.retryingTranslations.isEmpty() && state.partialTranslations[2]!!.translatedText.endsWith("(3)") }
        assertEquals("[en] 片段2：0.5秒，-15分贝。 (3)", state.partialTranslations[2]!!.translatedText)
        assertEquals(before + BigDecimal("0.002"), state.billingInfo.translationCost.consumption)
        Thread.setDefaultUncaughtExceptionHandler(handler)
        assertEquals(emptyList<Throwable>(), escaped)
        // The contrast copy puts segment 1's corrected text before segment 2, and the clipboard
        // holds exactly the returned string.
        val contrast = vm.copyContrastTranslation()
        assertTrue(contrast.indexOf("片段1：0.5秒，-15dB") in 0 until contrast.indexOf("片段2"))
        val clipboard = appCtx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(contrast, clipboard.primaryClip!!.getItemAt(0).text)
    }

    /**
     * Without a screen capture projection, starting in System mode is refused with a toast and the
     * stage stays Idle. Once recording in Speaker mode, switching to System is refused and the
     * mode is kept.
     */
    @Test
    fun systemAudioNeedsAProjectionAndTheSourceIsFixedWhileRecording() {
        vm.setAudioInputMode(AudioInputMode.System)
        vm.startRecording()
        assertEquals(ResStrings.asr_system_audio_permission_needed, ShadowToast.getTextOfLatestToast())
        assertEquals(AsrStage.Idle, state.stage)
        vm.setAudioInputMode(AudioInputMode.Speaker)
        vm.setMode(AsrMode.ASR_ONLY)
        vm.startRecording()
        waitUntil { state.stage == AsrStage.Recording }
        vm.setAudioInputMode(AudioInputMode.System)
        assertEquals(ResStrings.asr_switch_audio_source_blocked, ShadowToast.getTextOfLatestToast())
        assertEquals(AudioInputMode.Speaker, state.audioInputMode)
    }

    @Test
    fun leavingWhileConnectingOpensNoSession() {
        val heard = CopyOnWriteArrayList<String>()
        val asked = CountDownLatch(1)
        // The route counts down the latch when asked, then delays 500 ms before the upgrade. This
        // leaves time to clear the view model while it is still connecting.
        server.route("GET /ai/asr/stream") {
            asked.countDown()
            Thread.sleep(500)
            MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) { heard += text }
            })
        }
        vm.setMode(AsrMode.ASR_ONLY)
        // ViewModelStore.clear calls the stored view model's onCleared. The server must then
        // receive no message within the next second.
        val store = ViewModelStore().apply { put("asr", vm) }
        vm.startRecording()
        waitUntil { asked.count == 0L }
        store.clear()
        Thread.sleep(1000)
        assertEquals(emptyList<String>(), heard)
    }

    /**
     * The server answers the first message with text that is not JSON, then shuts itself down 300
     * ms later. The parse error must be reported first, and then the lost connection ends the
     * session with a "Connection failed" error.
     */
    @Test
    fun aFrameThatFailsToParseIsReportedAndALostConnectionEndsTheSession() {
        server.route("GET /ai/asr/stream") {
            MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) {
                    webSocket.send("{not json")
                    // Then the server goes away.
                    Thread { Thread.sleep(300); server.close() }.start()
                }
            })
        }
        vm.setMode(AsrMode.ASR_ONLY)
        vm.startRecording()
        waitUntil { state.error?.startsWith("Failed to parse server message") == true }
        waitUntil { state.stage == AsrStage.Stopped }
        assertTrue(state.error, state.error!!.startsWith("Connection failed"))
    }
}
