/*
 * Boots MainActivity under Robolectric and renders its offscreen compose host to the PNG named by
 * the `start.png` property. It then composes that host's content in a Compose UI test to check
 * that the start page shows every entry, and that each entry opens its own screen. The server
 * started in the constructor feeds the comic project list and is closed after each test. The main
 * dispatcher is swapped to Unconfined only around the compose checks, and the finally block
 * restores it whether or not they pass.
 */
package com.melvalia.translation

import androidx.activity.compose.composeHost
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.ai.strings.ResStrings as AiStrings
import androidx.compose.ui.test.runComposeUiTest
import com.melvalia.translation.ui.startEntries
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The README's start: runs MainActivity and writes what it shows to the PNG named by `start.png`. */
@OptIn(ExperimentalTestApi::class, ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Starting the server in a field initializer sets the `translation.server` system property
     * before the activity is built, so the app's requests go to it.
     */
    private val server = startServer()

    @After
    fun stop() = server.close()

    @Test
    fun showsTheStartPageWithEveryEntry() {
        assertTrue(RuntimeEnvironment.getApplication() is TranslationApp)
        // setup() drives create, start and resume, and MainActivity's setContent call registers
        // the host that composeHost returns.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // composeHost is null if the activity never called setContent, and the `!!` then fails the
        // test.
        val host = activity.composeHost!!
        val png = File(System.getProperty("start.png", "target/start.png"))
        host.renderPng(png)
        // A non-zero length only proves that bytes were written, not what the frame shows.
        assertTrue(png.length() > 0)
        // The test composes on its own UI thread, where lifecycle must find the main dispatcher.
        Dispatchers.setMain(Dispatchers.Unconfined)
        try {
            runComposeUiTest {
                // Provided() wraps the content in the host's own view model store and lifecycle,
                // so the test composes exactly what the activity set.
                setContent { host.Provided() }
                onNodeWithText("译站").assertExists()
                // Each label in startEntries must be present, so an entry added there is checked
                // here without changing the test.
                startEntries.forEach { onNodeWithText(it.label()).assertExists() }
                // The comic entry opens the project list, seeded with the server's examples.
                onNodeWithText(ResStrings.comic_translation).performClick()
                // The project list loads asynchronously from the server, so the test waits up to
                // 10 s for the first example title.
                waitUntil(10_000) { onAllNodesWithText("示例漫画 1").fetchSemanticsNodes().isNotEmpty() }
                // Searching the unmerged tree finds the label even when a parent node merges its
                // semantics.
                onNodeWithText(ResStrings.new_project, useUnmergedTree = true).assertExists()
            }
            // Every other entry opens its own screen.
            val screens = mapOf(
                ResStrings.float_window to (hasText(ResStrings.float_window) and isToggleable()),
                AiStrings.asr_title to hasText(AiStrings.asr_start_recording),
                ResStrings.model_manager to hasText("云端模型"),
                "llama.cpp" to hasText("ABI: ", substring = true),
            )
            // Each entry gets a fresh activity and host, so a screen opened by one click cannot
            // hide the start page from the next.
            screens.forEach { (entry, shown) ->
                val page = Robolectric.buildActivity(MainActivity::class.java).setup().get().composeHost!!
                runComposeUiTest {
                    setContent { page.Provided() }
                    onNodeWithText(entry).performClick()
                    waitUntil(10_000) { onAllNodes(shown).fetchSemanticsNodes().isNotEmpty() }
                }
            }
        } finally {
            // Resetting in finally keeps a failed check from leaving Unconfined as the main
            // dispatcher for later tests.
            Dispatchers.resetMain()
        }
    }
}
