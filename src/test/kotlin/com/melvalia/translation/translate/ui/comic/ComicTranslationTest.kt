package com.melvalia.translation.translate.ui.comic

import android.graphics.BitmapFactory
import androidx.activity.compose.composeHost
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.melvalia.compose.ai.service.ComicTranslationService
import com.melvalia.translation.database.ComicImages
import com.melvalia.translation.MainActivity
import com.melvalia.translation.startServer
import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.translate.database.appDB
import com.melvalia.translation.translate.database.getComicTransDao
import com.melvalia.translation.translate.ui.comic.data.ImageStatus
import com.melvalia.translation.translate.ui.comic.data.ProjectStatus
import com.melvalia.translation.waitUntil
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.AiServerStandIn

@OptIn(ExperimentalTestApi::class, ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ComicTranslationTest {
    @get:Rule
    val folder = TemporaryFolder()
    /**
     * Built with each test instance, so the app points at the server before any view model exists.
     */
    private val server = startServer()
    /**
     * This is a getter, so each use reads appDB as it is now.
     */
    private val dao get() = appDB.getComicTransDao()

    @After
    fun stop() = server.close()

    /**
     * The page is 80x100 and white; unless it is blank, a 40x30 black block at 10,10 gives it
     * content.
     */
    private fun image(name: String, blank: Boolean, dir: File = folder.root): File {
        val image = BufferedImage(80, 100, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, 80, 100)
        if (!blank) { g.color = Color.BLACK; g.fillRect(10, 10, 40, 30) }
        g.dispose()
        return File(dir, name).also { ImageIO.write(image, "png", it) }
    }

    /** A project made through the setup view model from a folder of two pages, one of them blank. */
    private fun createdProject(): String {
        val dir = folder.newFolder("pages")
        image("1.png", blank = false, dir)
        image("2.png", blank = true, dir)
        // This non-image file must not be counted as a page.
        File(dir, "notes.txt").writeText("not an image")
        val setup = ComicProjectSetupViewModel()
        setup.scanFolder(dir.path)
        // Both pages are selected, the blank one is also marked skipped, and analysis has
        // finished.
        waitUntil { setup.selectedImages.size == 2 && setup.skippedImageUris.size == 1 && setup.analyzingCount == 0 }
        setup.updateProjectName("Mine")
        // createProject returns the new project's id; a null result fails here.
        return runBlocking { setup.createProject() }!!
    }

    private fun openedDetail(projectId: String) = ComicProjectDetailViewModel().apply {
        loadProject(projectId)
        // Loading counts as done only once both the project and the trial info have arrived.
        waitUntil { state.value.project != null && state.value.trialInfo != null }
    }

    @Test
    fun emptyListIsSeededWithTheServersExamplesThenRenamedAndDeleted() {
        val viewModel = ComicTransMainViewModel()
        // An empty list is seeded with the server's two example projects.
        waitUntil { dao.getProjectCount() == 2L && !viewModel.isLoadingExamples.value }
        assertEquals(2, dao.getImagesByProjectId("example-1").size)
        viewModel.renameProject("example-1", "Renamed")
        waitUntil { dao.getProjectById("example-1")?.name == "Renamed" }
        val uri = dao.getImagesByProjectId("example-1").first().originalUri
        // The example images are 120x160.
        assertEquals(120 to 160, viewModel.getImageSizeByUrl(uri))
        viewModel.deleteProject("example-1")
        // One project remains, and the deleted project's images are gone with it.
        waitUntil { dao.getProjectCount() == 1L }
        assertEquals(0, dao.getTotalImageCount("example-1"))
    }

    @Test
    fun imageSizeIsFoundWhenTwoImagesShareTheirFile() {
        val viewModel = ComicTransMainViewModel()
        waitUntil { dao.getProjectCount() == 2L && !viewModel.isLoadingExamples.value }
        val first = dao.getImagesByProjectId("example-1").first()
        // A second row now shares the same originalUri, and the size lookup must still give one
        // answer.
        dao.insertImage(first.copy(id = "copy", index = 5))
        assertEquals(120 to 160, viewModel.getImageSizeByUrl(first.originalUri))
    }

    @Test
    fun setupScansAFolderSkipsTheBlankPageAndCreatesTheProject() {
        val projectId = createdProject()
        val project = dao.getProjectById(projectId)!!
        assertEquals("Mine" to 2, project.name to project.totalCount)
        val images = dao.getImagesByProjectId(projectId).sortedBy { it.index }
        assertEquals(listOf(ImageStatus.PENDING, ImageStatus.SKIPPED), images.map { it.status })
        // Every project image points at a file that exists on disk.
        assertTrue(images.all { File(it.originalUri).exists() })
    }

    @Test
    fun setupExtractsTheImagesOfAnArchiveAndRefusesOtherFiles() {
        val zip = folder.newFile("book.cbz")
        // Entries are written b before a, to check that the extracted order follows the path.
        ZipOutputStream(zip.outputStream()).use { out ->
            listOf("b/2.png", "a/1.png").forEach { name ->
                out.putNextEntry(ZipEntry(name)); out.write(image("x.png", blank = false).readBytes()); out.closeEntry()
            }
            out.putNextEntry(ZipEntry("readme.txt")); out.write("hi".toByteArray()); out.closeEntry()
        }
        val setup = ComicProjectSetupViewModel()
        // A .rar file is refused with unsupported_file_format.
        setup.extractFile(folder.newFile("book.rar").path)
        waitUntil { !setup.extracting }
        assertEquals(ResStrings.unsupported_file_format, setup.extractionProgress?.errorMessage)
        setup.extractFile(zip.path)
        waitUntil { !setup.extracting }
        // Extracted names get a four-digit index prefix in path order, so a/1.png becomes
        // 0000_1.png; readme.txt is left out.
        assertEquals(listOf("0000_1.png", "0001_2.png"), setup.selectedImages.map { File(it).name })
        // Toggling the whole set twice first skips every image, then unskips every image.
        setup.toggleSkipImages(setup.selectedImages.toSet())
        assertEquals(2, setup.skippedImageUris.size)
        setup.toggleSkipImages(setup.selectedImages.toSet())
        assertEquals(0, setup.skippedImageUris.size)
    }

    @Test
    fun translatingAllImagesSavesInvertedResultsAndCompletesTheProject() {
        val viewModel = openedDetail(createdProject())
        val trialBefore = viewModel.state.value.trialInfo!!.remainingCount
        // Only the pending page is sent; the blank page stays skipped.
        viewModel.startTranslationForImages(viewModel.state.value.images.filter { it.status == ImageStatus.PENDING }.map { it.id })
        waitUntil { viewModel.state.value.project?.status == ProjectStatus.COMPLETED && viewModel.state.value.currentTranslatingCount == 0 }
        val image = viewModel.state.value.images.single { it.status == ImageStatus.COMPLETED }
        val result = BitmapFactory.decodeFile(image.translatedUri)
        assertEquals(80 to 100, image.translatedWidth to image.translatedHeight)
        // Pixel 70,90 lies outside the black block, which spans 10 to 50 across and 10 to 40 down,
        // so it starts white.
        assertEquals(0xFF000000.toInt(), result.getPixel(70, 90)) // white page inverted
        // Translating one image uses one trial.
        assertEquals(trialBefore - 1, viewModel.state.value.trialInfo!!.remainingCount)
        assertEquals(ResStrings.project_translation_completed, ShadowToast.getTextOfLatestToast())
        assertEquals(ImageStatus.COMPLETED, dao.getImagesByProjectId(image.projectId).single { it.id == image.id }.status)
    }

    @Test
    fun aUsedUpTrialRefusesTheSignedOutUser() {
        val projectId = createdProject()
        // The quota is set to zero before the detail screen loads its trial info.
        server.setTrialQuota(ComicTranslationService.deviceId(), 0)
        val viewModel = openedDetail(projectId)
        viewModel.startTranslationForImages(viewModel.state.value.images.map { it.id })
        waitUntil { ShadowToast.getTextOfLatestToast() == ResStrings.free_quota_used_up_login_required }
        assertEquals(0, viewModel.state.value.currentTranslatingCount)
        assertTrue(viewModel.state.value.images.none { it.status == ImageStatus.PROCESSING })
    }

    @Test
    fun pauseLeavesTheImageInFlightPausedWithoutWaitingForTheReply() {
        val viewModel = openedDetail(createdProject())
        // The reply is held for 4 seconds, so the pause must take effect within the 2-second waits
        // below.
        server.route("POST /ai/comic/translate") { AiServerStandIn.fail(500, "slow").setHeadersDelay(4, TimeUnit.SECONDS) }
        val id = viewModel.state.value.images.first { it.status == ImageStatus.PENDING }.id
        viewModel.startTranslationForImages(listOf(id))
        waitUntil { viewModel.state.value.images.single { it.id == id }.status == ImageStatus.PROCESSING }
        viewModel.pauseTranslation()
        waitUntil(2_000) { viewModel.state.value.images.single { it.id == id }.status == ImageStatus.PAUSED }
        // The paused status must also reach the database.
        waitUntil(2_000) { dao.getImagesByProjectId(viewModel.state.value.project!!.id).single { it.id == id }.status == ImageStatus.PAUSED }
        assertEquals(0, viewModel.state.value.currentTranslatingCount)
        assertEquals(ProjectStatus.PAUSED, viewModel.state.value.project!!.status)
    }

    @Test
    fun theDetailScreenSkipsTheChosenImages() {
        // Compose under the test needs a main dispatcher; it is reset in finally.
        Dispatchers.setMain(Dispatchers.Unconfined)
        try {
            val host = Robolectric.buildActivity(MainActivity::class.java).setup().get().composeHost!!
            runComposeUiTest {
                setContent { host.Provided() }
                onNodeWithText(ResStrings.comic_translation).performClick()
                waitUntil(10_000) { onAllNodesWithText("示例漫画 1").fetchSemanticsNodes().isNotEmpty() }
                onNodeWithText("示例漫画 1").performClick()
                // There are two toggles, one per example image.
                waitUntil(10_000) { onAllNodes(isToggleable()).fetchSemanticsNodes().size == 2 }
                onAllNodes(isToggleable())[0].performClick()
                onAllNodes(isToggleable())[1].performClick()
                onNodeWithText(ResStrings.mark_as_no_translation_needed).performClick()
            }
        } finally {
            Dispatchers.resetMain()
        }
        // This is checked after the UI run, because the write reaches the database asynchronously.
        waitUntil { dao.getImagesByProjectId("example-1").all { it.status == ImageStatus.SKIPPED } }
    }

    @Test
    fun skipAndUnskipAndAnInterruptedImageIsResetOnLoad() {
        val projectId = createdProject()
        val pending = dao.getImagesByProjectId(projectId).first { it.status == ImageStatus.PENDING }
        // This leaves an image marked PROCESSING, as an interrupted run would.
        dao.upsertImage(pending.copy(status = ImageStatus.PROCESSING))
        val viewModel = openedDetail(projectId)
        // Loading resets an interrupted image to PENDING.
        assertEquals(ImageStatus.PENDING, viewModel.state.value.images.single { it.id == pending.id }.status)
        viewModel.toggleSkipForImages(listOf(pending.id))
        waitUntil { dao.getImagesByProjectId(projectId).single { it.id == pending.id }.status == ImageStatus.SKIPPED }
        // Skipped images count as completed: the blank page plus this one make 2.
        assertEquals(2, viewModel.state.value.project!!.completedCount)
        viewModel.toggleSkipForImages(listOf(pending.id))
        waitUntil { dao.getImagesByProjectId(projectId).single { it.id == pending.id }.status == ImageStatus.PENDING }
    }

    @Test
    fun editingChecksTheInstructionBeforeTranslating() {
        val viewModel = openedDetail(createdProject())
        val id = viewModel.state.value.images.first().id
        // A blank instruction is refused with a toast.
        viewModel.editImageCoroutine("   ", baseOnTranslated = false, imageId = id)
        assertEquals(ResStrings.enter_edit_command, ShadowToast.getTextOfLatestToast())
        // 501 characters is one past the limit of 500.
        viewModel.editImageCoroutine("x".repeat(501), baseOnTranslated = false, imageId = id)
        assertEquals(ResStrings.custom_prompt_exceeds_limit.format("500"), ShadowToast.getTextOfLatestToast())
        viewModel.editImageCoroutine("make it red", baseOnTranslated = false, imageId = id)
        waitUntil { viewModel.state.value.images.single { it.id == id }.status == ImageStatus.COMPLETED }
        // An image whose source is gone fails at once and leaves no job behind.
        val other = viewModel.state.value.images.last().id
        // Only the in-memory state loses the last image's source uri; the database row is
        // unchanged.
        viewModel._state.update { s -> s.copy(images = s.images.map { if (it.id == other) it.copy(originalUri = "") else it }) }
        viewModel.startTranslationForImages(listOf(other))
        // The failure is synchronous, so the status is ERROR as soon as the call returns.
        assertEquals(ImageStatus.ERROR, viewModel.state.value.images.single { it.id == other }.status)
        assertEquals(0, viewModel.state.value.currentTranslatingCount)
        // Index 7 is clamped to the last of the two images, which is 1.
        viewModel.setPreviewIndex(7)
        assertEquals(1, viewModel.state.value.currentPreviewIndex)
        assertNull(viewModel.state.value.error)
    }
}
