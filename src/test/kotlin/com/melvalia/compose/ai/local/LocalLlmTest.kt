/*
 * Robolectric tests of the on-device llama runtime and local models, run against the local test
 * server from startServer. They cover installing and deleting the runtime, refusing an archive
 * whose MD5 does not match, resuming a partial download, reporting an unsupported ABI, and
 * generating with think tags and a stop. They also cover the model manager's import, toggle and
 * delete, the same import through the UI, and the config editor's import and export. Two helpers
 * are shared: installedRuntime installs the runtime before a test, and ggufModel writes a tiny
 * model file and returns its imported model.
 */
package com.melvalia.compose.ai.local

import android.os.Build
import androidx.activity.compose.composeHost
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.melvalia.compose.ai.bean.Model
import com.melvalia.compose.ai.local.runtime.LocalLlamaRuntimeManager
import com.melvalia.compose.ai.utils.LocalModelManager
import com.melvalia.compose.ai.utils.ModelManager
import com.melvalia.compose.loading.LoadingState
import com.melvalia.translation.MainActivity
import com.melvalia.translation.kmp.appCtx
import com.melvalia.translation.llama_cpp.LlamaChatMessage
import com.melvalia.translation.llama_cpp.LlamaCompletionParams
import com.melvalia.translation.llama_cpp.LlamaContentPart
import com.melvalia.translation.llama_cpp.LlamaDownloadRequest
import com.melvalia.translation.llama_cpp.LlamaDownloadStage
import com.melvalia.translation.llama_cpp.internal.AndroidLlamaDownloader
import com.melvalia.translation.startServer
import com.melvalia.translation.translate.ThinkingStage
import com.melvalia.translation.translate.ui.ai.helper.parseThinkContent
import com.melvalia.translation.translate.ui.settings.LlamaRuntimeManagerViewModel
import com.melvalia.translation.translate.ui.settings.LocalModelEditViewModel
import com.melvalia.translation.translate.ui.settings.ModelManagerViewModel
import com.melvalia.translation.useHostAbi
import com.melvalia.translation.waitUntil
import devicestandin.DocumentPicker
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast

/**
 * JUnit makes a new instance per test, so each test gets its own server. Singletons such as
 * LocalLlamaRuntimeManager and LocalModelManager carry state from one test to the next.
 */
@OptIn(ExperimentalTestApi::class, ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class LocalLlmTest {
    /**
     * The server is started when the test instance is created and closed in stop after each test.
     */
    private val server = startServer()

    @Before
    fun abi() = useHostAbi()

    @After
    fun stop() = server.close()

    /**
     * Waits until the manager reports that it can install and has nothing installed, then starts
     * the install. It then polls the latest toast until it contains the marker text, so the
     * install has reported before the view model is returned. It does not check that the install
     * succeeded; callers assert that themselves.
     */
    private fun installedRuntime(): LlamaRuntimeManagerViewModel {
        val vm = LlamaRuntimeManagerViewModel()
        // The manager outlives a test's app; wait until it has looked at this app's (empty) files.
        waitUntil { vm.state.canInstallOrUpdate && !vm.state.isInstalled }
        vm.installOrUpdate()
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("运行时") == true }
        return vm
    }

    /**
     * Writes a 20-byte file, the 4 bytes "GGUF" followed by 16 zero bytes, into filesDir and
     * imports it with createImportedModel. It returns a copy with the given thinking flag and
     * fixed start and end tags, which the generation test relies on. The copy is not registered;
     * tests that need the manager to know it call addOrReplace.
     */
    private fun ggufModel(name: String, thinking: Boolean): Model {
        val file = File(appCtx.filesDir, "$name.gguf").apply { writeBytes("GGUF".toByteArray() + ByteArray(16)) }
        val model = LocalModelManager.createImportedModel(file.path, name)
        return model.copy(localOptions = model.localOptions!!.copy(
            thinking = model.localOptions!!.thinking.copy(enabled = thinking, startTag = "<<start_think>>", endTag = "<<end_think>>"),
        ))
    }

    @Test
    fun runtimeIsInstalledFromTheServerAndDeleted() {
        // A newer runtime that this app version cannot use gives way to the one installed.
        val newer = File(appCtx.filesDir, "llama/runtime/${Build.SUPPORTED_ABIS.first()}/9_newer").apply { mkdirs() }
        // The directory name and runtime_info.json describe runtime version 9 with
        // min_app_version_code 999999. Together with an empty library file, this forms a
        // complete-looking installed runtime.
        File(newer, "runtime_info.json").writeText(
            """{"runtime_version_code":9,"min_app_version_code":999999,"required_lib_files":["libtranstation_llama_jni.so"]}""")
        File(newer, "libtranstation_llama_jni.so").writeText("")
        val vm = installedRuntime()
        // The exact success toast is checked here, which is stronger than the marker text that
        // installedRuntime waited for.
        assertEquals("本地运行时已下载并安装，请重启应用以生效", ShadowToast.getTextOfLatestToast())
        // The incompatible directory is gone after the install.
        assertFalse(newer.exists())
        waitUntil { vm.state.isInstalled }
        // The install directory is read from the view model's state, so the test does not depend
        // on how the path is built.
        val directory = File(vm.state.installedRuntime!!.directory)
        assertTrue(File(directory, "libtranstation_llama_jni.so").exists())
        assertTrue(File(directory, "runtime_info.json").readText().contains("libtranstation_llama_jni.so"))
        // Deleting is asynchronous, so the test waits for the toast and for the state to flip
        // before checking that the directory is gone.
        vm.deleteRuntime()
        waitUntil { ShadowToast.getTextOfLatestToast() == "本地运行时已删除" }
        waitUntil { !vm.state.isInstalled }
        assertFalse(directory.exists())
        // The archive went with the install, so installing again downloads it whole.
        vm.installOrUpdate()
        // The second install must reach isInstalled again after the delete.
        waitUntil { vm.state.isInstalled }
    }

    @Test
    fun downloadWithAWrongMd5IsRefused() {
        // Replaces the MD5 that the server advertises for the runtime archive. The test then
        // expects a failure toast that names MD5 and nothing installed.
        server.runtimeMd5 = "0".repeat(32)
        val vm = LlamaRuntimeManagerViewModel()
        waitUntil { vm.state.canInstallOrUpdate }
        vm.installOrUpdate()
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("本地运行时失败") == true }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("MD5"))
        assertFalse(vm.state.isInstalled)
    }

    /**
     * A 50,000-byte file is served, and the target already holds its first 20,000 bytes. The first
     * progress event reporting 20,000 downloaded bytes shows that the download continued from the
     * existing bytes instead of restarting at 0.
     */
    @Test
    fun downloadResumesFromWhatIsThere() = runBlocking {
        // Varying content makes bytes appended at a wrong offset fail the contentEquals check at
        // the end.
        val bytes = ByteArray(50_000) { (it % 251).toByte() }
        val url = server.serveFile("part.bin", bytes)
        val target = File(appCtx.cacheDir, "part.bin").apply { writeBytes(bytes.copyOf(20_000)) }
        // downloadFile returns a flow; toList collects every progress event until completion,
        // inside runBlocking.
        val progress = AndroidLlamaDownloader.downloadFile(LlamaDownloadRequest(url, target, bytes.size.toLong())).toList()
        assertEquals(20_000L, progress.first().downloadedBytes)
        assertEquals(LlamaDownloadStage.Completed, progress.last().stage)
        assertTrue(bytes.contentEquals(target.readBytes()))
        // Asked again for a file that is already whole, it only checks it.
        val again = AndroidLlamaDownloader.downloadFile(LlamaDownloadRequest(url, target, bytes.size.toLong())).toList()
        // The second call, on a file that is already whole, must still end with Completed and
        // leave the bytes unchanged.
        assertEquals(LlamaDownloadStage.Completed, again.last().stage)
        assertTrue(bytes.contentEquals(target.readBytes()))
    }

    @Test
    fun anUnsupportedAbiIsReported() {
        // Robolectric is made to report armeabi-v7a as the only supported ABI. A forced remote
        // refresh must then put that ABI's name in the error message.
        ShadowBuild.setSupportedAbis(arrayOf("armeabi-v7a"))
        LocalLlamaRuntimeManager.refresh(forceRemote = true)
        waitUntil { LocalLlamaRuntimeManager.state.value.errorMessage.contains("armeabi-v7a") }
        assertFalse(LocalLlamaRuntimeManager.state.value.isReady)
        // runBlocking is inside runCatching, so an exception thrown by the suspending
        // installOrUpdate counts as a failure instead of failing the test.
        assertTrue(runCatching { runBlocking { LocalLlamaRuntimeManager.installOrUpdate { _, _ -> } } }.isFailure)
    }

    /**
     * The runtime served to tests answers with a fixed thinking line and then echoes the user's
     * words. Counting six tokens for six words and truncating "one two three" to "one two" at a
     * limit of 2 show that its tokenizer counts words.
     */
    @Test
    fun generationThinksFirstThenEchoesAndStopsWhenAsked() = runBlocking {
        installedRuntime()
        val model = ggufModel("thinker", thinking = true)
        val message = LlamaChatMessage("user", listOf(LlamaContentPart.Text("one two three four five six")))
        val events = LocalLlamaModelRunner.generate(model, listOf(message)).toList()
        val stages = events.filterIsInstance<LocalLlamaGenerationEvent.Stage>().map { it.stage }
        assertTrue(stages.containsAll(listOf(LocalLlamaGenerationStage.LOADING_MODEL, LocalLlamaGenerationStage.GENERATING)))
        val tokens = events.filterIsInstance<LocalLlamaGenerationEvent.Token>()
        assertEquals("The user wrote 6 words.", tokens.filter { it.type == LocalLlamaTokenType.THINKING }.joinToString("") { it.text })
        assertEquals("one two three four five six", tokens.filter { it.type == LocalLlamaTokenType.CONTENT }.joinToString("") { it.text })
        assertEquals(6, LocalLlamaModelRunner.countTokens(model, "one two three four five six"))
        assertEquals("one two", LocalLlamaModelRunner.truncateText(model, "one two three", 2))

        // The engine is used directly, below the runner's event flow. Its raw text output, think
        // tags included, is split afterwards by parseThinkContent.
        val engine = LocalLlamaModelRunner.llamaEngine
        // These parameters use the same think tags as ggufModel's model. The stop check below
        // reuses them through copy with enableThinking set to false.
        val params = LlamaCompletionParams(listOf(message), 64, 0.2f, 40, 0.9f, 1f, 1, true, false,
            "<<start_think>>", "<<end_think>>", -1, "")
        val raw = parseThinkContent(engine.generate(params).toList().joinToString(""))
        assertEquals(ThinkingStage.FINISH to "The user wrote 6 words.", raw.stage to raw.think)
        assertEquals("one two three four five six", raw.content)

        // take(20) bounds the collection in case the stop is ignored. Chunks are collected until
        // stopGeneration is called after the second one, and either 2 or 3 chunks pass, since one
        // more may already be on its way when the stop is requested.
        val chunks = mutableListOf<String>()
        engine.generate(params.copy(enableThinking = false)).take(20).collect {
            chunks += it
            if (chunks.size == 2) engine.stopGeneration()
        }
        assertTrue(chunks.size in 2..3)
    }

    /**
     * Loads the remote catalog and the cloud model list, then expects 2 cloud models and exactly
     * one preset, with the tag checked below. The rest of the test imports a plain file and the
     * preset, deletes the imported original, disables the model and finally deletes it.
     */
    @Test
    fun modelManagerImportsAPresetTogglesAndDeletesIt() {
        val vm = ModelManagerViewModel()
        vm.refreshRemoteCatalog()
        waitUntil { vm.remoteCatalog.value is LoadingState.Success && vm.cloudModels.value is LoadingState.Success }
        assertEquals(2, ModelManager.getList(vm.cloudModels.value).size)
        val preset = (vm.remoteCatalog.value as LoadingState.Success).data.single()
        assertEquals("本地", preset.tag)
        // A cancelled pick forgets the preset: the next plain import keeps its file's name.
        vm.preparePresetImport(preset)
        vm.importModelFile(null)
        vm.importModelFile(File(appCtx.cacheDir, "plain.gguf").apply { writeBytes("GGUF".toByteArray()) }.path)
        // The plain import is named after its file without the extension.
        waitUntil { vm.localModels.value.any { it.name == "plain" } }
        val file = File(appCtx.cacheDir, "download.gguf").apply { writeBytes("GGUF".toByteArray()) }
        vm.preparePresetImport(preset)
        vm.importModelFile(file.path)
        // With a preset prepared, the imported model takes the preset's name instead of the
        // file's.
        waitUntil { vm.localModels.value.any { it.name == preset.name } }
        val imported = vm.localModels.value.first { it.name == preset.name }
        assertTrue(File(imported.localOptions!!.modelPath).exists())
        vm.deleteImportedOriginal()
        assertFalse(file.exists())
        vm.toggleLocalModel(imported, false)
        // A new view model also sees the model as disabled, so the flag is not stored in the first
        // instance.
        assertFalse(ModelManagerViewModel().isLocalEnabled(imported))
        assertFalse(imported in ModelManagerViewModel.enabledOnly(vm.localModels.value))
        vm.requestDeleteModel(imported)
        // Deleting takes two steps, request and then confirm. The model's file at modelPath is
        // removed along with the list entry.
        vm.confirmDeleteModel()
        assertTrue(vm.localModels.value.none { it.persistKeyId == imported.persistKeyId })
        assertFalse(File(imported.localOptions!!.modelPath).exists())
    }

    /**
     * Dispatchers.Main is set to Unconfined so that coroutines the screens start on Main run at
     * once on the test thread. resetMain in finally restores it even when an assertion fails.
     */
    @Test
    fun thePageImportsAFileShowsItsRowAndOffersToDeleteTheOriginal() {
        val original = File(appCtx.cacheDir, "first.gguf").apply { writeBytes("GGUF".toByteArray()) }
        Dispatchers.setMain(Dispatchers.Unconfined)
        try {
            // Builds MainActivity with Robolectric and renders its compose host's content inside
            // runComposeUiTest, so the whole app is driven from its start page.
            val host = Robolectric.buildActivity(MainActivity::class.java).setup().get().composeHost!!
            runComposeUiTest {
                setContent { host.Provided() }
                onNodeWithText(com.melvalia.translation.strings.ResStrings.model_manager).performClick()
                // nextPick is set before the icon is clicked, so the document picker returns this
                // file's path when the click opens it.
                DocumentPicker.nextPick = original.path
                onNodeWithContentDescription("\u5bfc\u5165").performClick()
                // This waitUntil belongs to ComposeUiTest and allows 10 s for the imported row,
                // named after the file without its extension.
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("first").fetchSemanticsNodes().isNotEmpty() }
                // Clicks the action that the final assertion checks: once it has run, the original
                // file no longer exists.
                onNodeWithText("\u5220\u9664\u539f\u6587\u4ef6").performClick()
            }
        } finally {
            Dispatchers.resetMain()
        }
        assertFalse(original.exists())
    }

    /**
     * Imports a shared config file into the editor of an existing model. Name and temperature come
     * from the config, while the model path field keeps the model's own file. A top_k value that
     * is not a number blocks the save with a toast naming the field; "12" then saves. The exported
     * config is also imported into a second model, which must end up with the same fields.
     */
    @Test
    fun editorImportsASharedConfigKeepsTheFileAndSaves() {
        val model = ggufModel("edited", thinking = false)
        LocalModelManager.addOrReplace(model)
        val vm = LocalModelEditViewModel()
        vm.load(model.persistKeyId)
        assertEquals("edited", vm.textFieldValue("name"))
        val shared = File(appCtx.cacheDir, "shared.json").apply {
            writeText("""{"model":{"id":-1,"price":"0","name":"Shared","description":"d","input_context":1000,"output_context":200,
                "version":"1","input_file_types":"TEXT","deploy_type":"LOCAL","capabilities":{},
                "local_options":{"model_path":"/elsewhere.gguf","temperature":0.7}}}""")
        }
        vm.importConfig(shared.path)
        waitUntil { vm.textFieldValue("name") == "Shared" }
        assertEquals("0.7", vm.textFieldValue("temperature"))
        // MODEL_PATH is the key of the model path field.
        assertEquals(model.localOptions!!.modelPath, vm.textFieldValue(LocalModelEditViewModel.MODEL_PATH))
        vm.updateTextField("top_k", "many")
        assertFalse(vm.save())
        assertTrue(ShadowToast.getTextOfLatestToast().contains("top_k"))
        vm.updateTextField("top_k", "12")
        assertTrue(vm.save())
        val saved = LocalModelManager.modelState.value.single { it.persistKeyId == model.persistKeyId }
        assertEquals("Shared" to 12, saved.name to saved.localOptions!!.topK)

        // Exported, then imported into another model, the config gives the same fields there.
        val exported = File(appCtx.cacheDir, "exported.json")
        vm.exportConfig(exported.path)
        // The test polls for a non-empty file instead of reading it right away after exportConfig.
        waitUntil { exported.length() > 0 }
        val other = ggufModel("other", thinking = true)
        LocalModelManager.addOrReplace(other)
        val otherVm = LocalModelEditViewModel()
        otherVm.load(other.persistKeyId)
        otherVm.importConfig(exported.path)
        waitUntil { otherVm.textFieldValue("name") == "Shared" }
        assertTrue(otherVm.save())
        val copy = LocalModelManager.modelState.value.single { it.persistKeyId == other.persistKeyId }
        // The per-model fields localId, modelPath and runtimeDirectory are blanked on both sides
        // before comparing. Every other field must match the first model's save.
        assertEquals(saved.copy(localOptions = saved.localOptions!!.copy(localId = "", modelPath = "", runtimeDirectory = "")),
            copy.copy(localOptions = copy.localOptions!!.copy(localId = "", modelPath = "", runtimeDirectory = "")))
        assertEquals(other.localOptions!!.modelPath, copy.localOptions!!.modelPath)
    }
}
