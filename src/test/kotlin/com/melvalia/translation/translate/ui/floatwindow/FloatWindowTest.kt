/*
 * Drives the float-window screen translation under Robolectric against a white screenshot file
 * with one black block, written before each test. Creating FloatWindowService opens the overlay.
 * The tests then call FloatScreenCaptureManager's onToggleSelect, onTranslate, onRetranslate,
 * onStopTranslate and onToggleAuto as the window's buttons would, and read state back from its
 * view model. Requests go to the server from startServer, and single endpoints are rerouted with
 * server.route to add delays or errors. After each test the manager is closed before the server.
 */
package com.melvalia.translation.translate.ui.floatwindow

import android.app.Application
import android.graphics.BitmapFactory
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.IntRect
import com.melvalia.compose.ai.utils.LocalModelManager
import com.melvalia.compose.ai.utils.ModelManager
import com.melvalia.compose.loading.LoadingState
import com.melvalia.translation.kmp.appCtx
import com.melvalia.translation.startServer
import com.melvalia.translation.useHostAbi
import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.translate.ImageTranslationResult
import com.melvalia.translation.translate.Language
import com.melvalia.translation.translate.engine.ModelImageTranslationEngine
import com.melvalia.translation.translate.ui.floatwindow.ScreenTranslateOverlayViewModel.WindowMode
import com.melvalia.translation.translate.ui.image.TranslateStage
import com.melvalia.translation.translate.ui.settings.FloatWindowPage
import com.melvalia.translation.translate.ui.settings.LlamaRuntimeManagerViewModel
import com.melvalia.translation.translate.utils.FloatScreenCaptureManager
import com.melvalia.translation.translate.utils.FloatScreenCaptureUtils
import com.melvalia.translation.waitUntil
import devicestandin.ScreenCapture
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import standin.AiServerStandIn

@OptIn(ExperimentalTestApi::class, ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class FloatWindowTest {
    private val server = startServer()
    /**
     * The getter re-reads the manager each time and throws while its vm is null, so tests create
     * the service before touching vm.
     */
    private val vm get() = FloatScreenCaptureManager.vm!!

    /** A white 200×300 screen with one black block at (40, 60)-(120, 90). */
    @Before
    fun screen() {
        val image = BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE; g.fillRect(0, 0, 200, 300)
        // The block's corners, (40, 60) and (120, 90), are the base for the crop and block
        // positions asserted below.
        g.color = Color.BLACK; g.fillRect(40, 60, 80, 30)
        g.dispose()
        // ScreenCapture.screen points at this file, and the crop test reads the same path.
        ScreenCapture.screen = File(appCtx.cacheDir, "screen.png").also { ImageIO.write(image, "png", it) }
    }

    @After
    fun stop() {
        // Closing the manager first ends any overlay and windows a test left open before the
        // server stops.
        FloatScreenCaptureManager.close()
        server.close()
    }

    /**
     * create() runs only onCreate, without a start command.
     */
    private fun started() = Robolectric.buildService(FloatWindowService::class.java).create()

    /**
     * Enters selection mode, waits until selecting is active, sets the region, translates, and
     * waits until the stage reports ended.
     */
    private fun translateSelection(region: IntRect) {
        FloatScreenCaptureManager.onToggleSelect()
        waitUntil { vm.selectingRegion }
        vm.updateSelection(region)
        FloatScreenCaptureManager.onTranslate()
        waitUntil { vm.translateStage.isEnded }
    }

    @Test
    fun theScreenAsksForTheOverlayPermissionThenStartsTheService() {
        // Swaps the main dispatcher to Unconfined for the Compose UI test and restores it in
        // finally.
        Dispatchers.setMain(Dispatchers.Unconfined)
        try {
            runComposeUiTest {
                setContent { FloatWindowPage() }
                // Matching text and toggleability together picks the switch rather than a plain
                // label with the same text.
                val switch = onNode(hasText(ResStrings.float_window) and isToggleable())
                switch.performClick()
                // Without overlay permission, the first click shows the tip and the grant button
                // instead of starting the service.
                onNodeWithText(ResStrings.tip_grant_float_window_permission).assertExists()
                onNodeWithText(ResStrings.go_to_grant).performClick()
                ShadowSettings.setCanDrawOverlays(true)
                switch.performClick()
                val app = RuntimeEnvironment.getApplication() as Application
                // Robolectric only records the start request, so started() creates the service by
                // hand after checking which class was asked for.
                assertEquals(FloatWindowService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
                started()
                assertTrue(FloatScreenCaptureManager.overlayActive && FloatScreenCaptureManager.buttonsWindow.isShowing)
                assertEquals(WindowMode.Preview, vm.getWindowMode())
                switch.assertIsOn()
                // The float window's own close button turns the page's switch off.
                FloatScreenCaptureManager.close()
                switch.assertIsOff()
            }
        } finally {
            Dispatchers.resetMain()
        }
    }

    @Test
    fun aSelectedRegionIsCroppedTranslatedAndShownInPlace() {
        started()
        translateSelection(IntRect(20, 40, 160, 120))
        val block = (vm.getDisplayResult() as ImageTranslationResult.Normal).blocks.single()
        // Block coordinates are relative to the crop: the screen block (40, 60)-(120, 90) minus
        // the region's origin (20, 40) gives (20, 20)-(100, 50).
        assertEquals(listOf(20, 20, 100, 50), listOf(block.left, block.top, block.right, block.bottom))
        // The server's answer carries the target language tag and the block's 80×30 size.
        assertEquals("[zh-CN] text 80x30", block.target)
        // The result region stays in screen coordinates, equal to the selection.
        assertEquals(IntRect(20, 40, 160, 120), vm.activeResultRegion)
        // The result window shows asynchronously, so the test waits for it.
        waitUntil { FloatScreenCaptureManager.screenTranslateWindow.isShowing }
        assertEquals(WindowMode.NormalResult, vm.getWindowMode())

        // Another target language offers a retranslate, drawn at the same region.
        vm.updateOverlayTargetLanguage(Language.ENGLISH)
        // The retranslate action is offered because the target language now differs from the shown
        // result's.
        assertTrue(vm.getShowNormalResultRetranslateAction())
        FloatScreenCaptureManager.onRetranslate()
        waitUntil { (vm.getDisplayResult() as? ImageTranslationResult.Normal)?.blocks?.single()?.target == "[en] text 80x30" }
        assertEquals(IntRect(20, 40, 160, 120), vm.activeResultRegion)
        // After the retranslate, the shown result matches the current settings again.
        assertFalse(vm.resultConfigChanged)
    }

    @Test
    fun theWholeScreenIsTranslatedWithoutASelectionOrWithAnEmptyOne() {
        started()
        FloatScreenCaptureManager.onToggleSelect()
        waitUntil { vm.selectingRegion }
        // A zero-size selection is treated like none, so the whole screen is translated.
        vm.updateSelection(IntRect(30, 30, 30, 30))
        FloatScreenCaptureManager.onTranslate()
        waitUntil { vm.translateStage == TranslateStage.Success }
        val block = (vm.getDisplayResult() as ImageTranslationResult.Normal).blocks.single()
        // The block sits at the screen's own (40, 60), which shows nothing was cropped.
        assertEquals(40 to 60, block.left to block.top)
        FloatScreenCaptureManager.close()
        // Closing hides the result window and clears overlayActive.
        assertFalse(FloatScreenCaptureManager.screenTranslateWindow.isShowing || FloatScreenCaptureManager.overlayActive)
    }

    @Test
    fun aCloudModelStreamsItsAnswerWithTheLastResultsAsHistoryAndCanBeStopped() {
        started()
        // The model list loads asynchronously from the server, and its first entry is used as the
        // cloud engine.
        waitUntil { ModelManager.modelState.value is LoadingState.Success }
        vm.updateOverlayTranslateEngine(ModelImageTranslationEngine(ModelManager.getList(ModelManager.modelState.value).first()))
        translateSelection(IntRect(0, 0, 100, 100))
        // In the 100×100 crop the black block covers 60×30 = 1800 of 10000 pixels, so the average
        // is 0.82 × 255 ≈ 209 = 0xd1 per channel, and no earlier results are sent yet.
        assertEquals("图片 100×100，平均颜色 #d1d1d1，之前的图片 0 张", vm.getModelDisplayResult()!!.target)
        FloatScreenCaptureManager.onTranslate()
        // The second request carries the first result as history, so the count becomes 1.
        waitUntil { vm.getModelDisplayResult()?.target?.endsWith("之前的图片 1 张") == true }
        assertEquals(WindowMode.ModelResult, vm.getWindowMode())

        // Delaying the headers by 2 s keeps the request in Translating long enough to stop it.
        server.route("POST /ai/chat/stream") { MockResponse().setBody("\"late\"\n").setHeadersDelay(2, TimeUnit.SECONDS) }
        FloatScreenCaptureManager.onTranslate()
        waitUntil { vm.translateStage == TranslateStage.Translating }
        FloatScreenCaptureManager.onStopTranslate()
        // Stopping ends the translation in the Error stage with a stop message rather than leaving
        // it pending.
        assertEquals(TranslateStage.Error, vm.translateStage)
        assertEquals("已停止翻译", vm.getModelDisplayResult()!!.error)
    }

    @Test
    fun aLocalVisionModelAnswersThroughTheLlamaEngine() {
        // Robolectric's device gets this machine's ABI, so the runtime installs native code that
        // can load here.
        useHostAbi()
        val runtime = LlamaRuntimeManagerViewModel()
        // Waits until the runtime can be installed and is not yet installed.
        waitUntil { runtime.state.canInstallOrUpdate && !runtime.state.isInstalled }
        runtime.installOrUpdate()
        waitUntil { runtime.state.isInstalled }
        // The model file holds only four bytes.
        val file = File(appCtx.filesDir, "vision.gguf").apply { writeBytes("GGUF".toByteArray()) }
        started()
        vm.updateOverlayTranslateEngine(ModelImageTranslationEngine(LocalModelManager.createImportedModel(file.path, "vision")))
        translateSelection(IntRect(0, 0, 100, 100))
        // The stand-in model echoes the prompt it was given with the image.
        assertEquals("你是一名图片翻译助手。请阅读图片内容，并将其翻译为中文。只输出最终结果，使用清晰的 Markdown 排版。",
            vm.getModelDisplayResult()!!.target)
    }

    @Test
    fun aServerErrorIsShown() {
        started()
        // The default engine posts to /ai/image/translate, which now answers 500 with "down".
        server.route("POST /ai/image/translate") { AiServerStandIn.fail(500, "down") }
        FloatScreenCaptureManager.onTranslate()
        waitUntil { vm.translateStage == TranslateStage.Error }
        // Even with the default engine, an error is shown in ModelResult mode, with the server's
        // message in it.
        assertEquals(WindowMode.ModelResult, vm.getWindowMode())
        assertTrue(vm.getModelDisplayResult()!!.error.contains("down"))
        waitUntil { FloatScreenCaptureManager.modelResultWindow.isShowing }
    }

    @Test
    fun autoModeCountsDownThenCapturesTheRegionAgainAndAgain() {
        started()
        FloatScreenCaptureManager.onToggleSelect()
        waitUntil { vm.selectingRegion }
        vm.updateSelection(IntRect(20, 40, 160, 120))
        FloatScreenCaptureManager.onToggleAuto()
        assertTrue(vm.autoTranslateState.countdownActive)
        // Auto mode starts a 3-second countdown with progress at full.
        assertEquals(3 to 1f, vm.autoTranslateState.countdownRemainingSeconds to vm.autoTranslateState.countdownProgress)
        // The countdown runs on the main looper's clock.
        repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        waitUntil { vm.translateStage == TranslateStage.Success }
        assertEquals(IntRect(20, 40, 160, 120), vm.activeResultRegion)
        // The result stays shown through the next countdown and capture, until the new one replaces it.
        val first = vm.screenshotUri
        waitUntil { vm.autoTranslateState.countdownActive }
        repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        // The assertNotNull inside the condition fails at once if the shown result is ever cleared
        // while the next capture runs.
        waitUntil { assertNotNull(vm.getDisplayResult()); vm.screenshotUri != first && vm.translateStage == TranslateStage.Success }
        assertEquals(IntRect(20, 40, 160, 120), vm.activeResultRegion)
        FloatScreenCaptureManager.onToggleAuto()
        // Toggling auto again stops the countdown.
        assertFalse(vm.autoTranslateState.countdownActive)
    }

    @Test
    fun cropsAreClampedToTheImage() {
        val screen = ScreenCapture.screen!!.path
        // On the 200×300 screen, (-10, 280)-(30, 320) clamps to (0, 280)-(30, 300), which is
        // 30×20.
        val edge = FloatScreenCaptureUtils.cropImageUri(screen, IntRect(-10, 280, 30, 320))!!
        val bitmap = BitmapFactory.decodeFile(edge)
        assertEquals(30 to 20, bitmap.width to bitmap.height)
        // A rect lying wholly right of the 200-pixel width has nothing to crop, so the result is
        // null.
        assertNull(FloatScreenCaptureUtils.cropImageUri(screen, IntRect(250, 0, 300, 10)))
    }

    @Test
    fun selectingComesBeforeAShownResult() {
        started()
        translateSelection(IntRect(20, 40, 160, 120))
        assertEquals(WindowMode.NormalResult, vm.getWindowMode())
        // Leaving a selection without translating keeps the result in its place.
        FloatScreenCaptureManager.onToggleSelect()
        waitUntil { vm.selectingRegion }
        FloatScreenCaptureManager.onToggleSelect()
        // Toggling selection on and off without translating leaves the shown result's region
        // unchanged.
        assertEquals(IntRect(20, 40, 160, 120), vm.activeResultRegion)
        vm.setSelecting(true)
        // While selecting, Selecting takes precedence over a shown result.
        assertEquals(WindowMode.Selecting, vm.getWindowMode())
        vm.setSelecting(false)
        vm.resetToPreviewAfterStop(vm.screenshotSize)
        // resetToPreviewAfterStop with the screenshot's size brings the window back to Preview.
        assertEquals(WindowMode.Preview, vm.getWindowMode())
    }
}
