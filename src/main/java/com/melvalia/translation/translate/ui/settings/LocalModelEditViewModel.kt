/*
 * Keeps the editor's values in two state maps keyed by field id, along with capability and
 * prompt-template state, all filled from a model by applyImportedConfigToEditor. hasUnsavedChanges
 * compares these values with a snapshot retaken at construction, load and save. buildEditingModel
 * turns the text back into a Model and fails on any number field that does not parse; save and
 * exportConfig both go through it. Picking a file copies it into the models directory and then
 * sets it as the model path on the main thread.
 */
package com.melvalia.translation.translate.ui.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.eygraber.uri.Uri
import com.melvalia.compose.ai.bean.LocalModelOptions
import com.melvalia.compose.ai.bean.LocalModelShareConfig
import com.melvalia.compose.ai.bean.Model
import com.melvalia.compose.ai.utils.LocalModelManager
import com.melvalia.compose.loading.LoadingState
import com.melvalia.translation.helper.BaseViewModel
import com.melvalia.translation.helper.JsonX
import com.melvalia.translation.translate.ui.settings.bean.LocalModelEditSpec
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Edits one local model: its fields from [LocalModelEditSpec], its file, a shared config to import. */
class LocalModelEditViewModel : BaseViewModel() {
    /**
     * Starts from a freshly created model so the editor has values before load; its localOptions
     * must not be null, since promptTemplates reads them with !!.
     */
    var editingModel by mutableStateOf(LocalModelManager.createImportedModel("", "新模型"))
        private set
    private val textValues = mutableStateMapOf<String, String>()
    private val switchValues = mutableStateMapOf<String, Boolean>()
    var capabilities by mutableStateOf(editingModel.capabilities)
    var promptTemplates by mutableStateOf(editingModel.localOptions!!.promptTemplates)
    private val importingState = mutableStateOf(false)
    val importing: Boolean get() = importingState.value
    /** The editor's values as last loaded or saved. */
    private var savedValues = editorValues()

    /**
     * The snapshot taken at declaration saw empty maps, so it is retaken after the maps are filled
     * from the starting model.
     */
    init {
        applyImportedConfigToEditor(editingModel)
        savedValues = editorValues()
    }

    /**
     * toMap copies the state maps, so a snapshot does not follow later edits; list equality then
     * compares each part.
     */
    private fun editorValues() = listOf(textValues.toMap(), switchValues.toMap(), capabilities, promptTemplates)

    val hasUnsavedChanges: Boolean get() = editorValues() != savedValues

    /** Edits the kept or preset model with [persistKeyId]; an unknown key keeps the new model. */
    fun load(persistKeyId: String) {
        // Preset models count only once the remote catalog has loaded. Kept models are searched
        // first, so a kept model wins over a preset with the same key.
        val preset = (LocalModelManager.remoteCatalogState.value as? LoadingState.Success)?.data.orEmpty()
        (LocalModelManager.modelState.value + preset).firstOrNull { it.persistKeyId == persistKeyId }
            ?.let(::applyImportedConfigToEditor)
        // Retaken even when nothing matched, so a new model starts with no unsaved changes.
        savedValues = editorValues()
    }

    /**
     * An id never set reads as empty.
     */
    fun textFieldValue(id: String): String = textValues[id].orEmpty()

    fun updateTextField(key: String, value: String) {
        textValues[key] = value
    }

    fun switchValue(id: String): Boolean = switchValues[id] ?: false

    fun updateSwitch(id: String, value: Boolean) {
        switchValues[id] = value
    }

    fun setImporting(importing: Boolean) {
        importingState.value = importing
    }

    /** Fills every field from [model]. */
    fun applyImportedConfigToEditor(model: Model) {
        editingModel = model
        val options = model.localOptions ?: LocalModelOptions()
        LocalModelEditSpec.run { basicTextFieldSpecs + runtimeTextFieldSpecs + imageTextFieldSpecs + thinkingTextFieldSpecs }
            .forEach { textValues[it.id] = it.readValue(model, options) }
        // Written after the spec fields, so the path always matches options.modelPath.
        textValues[MODEL_PATH] = options.modelPath
        LocalModelEditSpec.run { runtimeSwitchFieldSpecs + imageSwitchFieldSpecs + thinkingSwitchFieldSpecs }
            .forEach { switchValues[it.id] = it.readValue(options) }
        capabilities = model.capabilities
        promptTemplates = options.promptTemplates
    }

    /** Imports the shared config in the file at [path]. */
    fun importConfig(path: String) {
        // Runs on the IO dispatcher and hands the path on as a file URI.
        viewModelScope.launch(Dispatchers.IO) { importEditingConfig(Uri.parse(File(path).toURI().toString()), this@LocalModelEditViewModel) }
    }

    /** Copies the model file at [path] into the app and makes it this model's file. */
    fun pickLocalFile(path: String) {
        // On a failed copy the flag is cleared and the job returns before the editor is touched.
        setImporting(true)
        submit {
            val source = File(path)
            // The copy keeps the source file name and overwrites any file of that name already in
            // the models directory.
            val target = File(ModelManagerViewModel.modelsDirectory(), source.name)
            runCatching { source.copyTo(target, overwrite = true) }.onFailure {
                toastOnUi("导入模型失败：${it.message ?: "未知错误"}")
                setImporting(false)
                return@submit
            }
            // The editor changes on the main thread. The callback names the model after the file
            // only when the name is blank, e.g. model.gguf gives model.
            withContext(Dispatchers.Main) {
                replaceEditingLocalFile(MODEL_PATH, target, editingModel.localOptions?.localId.orEmpty()) { file, _ ->
                    if (textFieldValue("name").isBlank()) updateTextField("name", file.nameWithoutExtension)
                }
            }
        }
    }

    /** Writes the model as edited to [path] as a shared config, without what stays with this device. */
    fun exportConfig(path: String) {
        // Invalid number fields stop the export with a toast, and no file is written. Only the
        // copy is blanked; editingModel keeps its local id, path and runtime directory.
        val model = buildEditingModel() ?: return
        val shared = model.copy(localOptions = model.localOptions?.copy(localId = "", modelPath = "", runtimeDirectory = ""))
        submit { File(path).writeText(JsonX.formatter.encodeToString(LocalModelShareConfig.serializer(), LocalModelShareConfig(model = shared))) }
    }

    /** The model as edited; null, with a toast, when a number field does not hold a number. */
    fun buildEditingModel(): Model? {
        // Values are trimmed before parsing; one that does not parse, such as "12a", or "1.5" in
        // an int field, becomes null.
        fun int(id: String) = textFieldValue(id).trim().toIntOrNull()
        fun float(id: String) = textFieldValue(id).trim().toFloatOrNull()
        val ints = listOf("max_context_tokens", "max_output_tokens", "context_size", "batch_size", "top_k", "seed",
            "image_max_width", "image_max_height", "thinking_budget_tokens").associateWith(::int)
        val floats = listOf("temperature", "top_p", "repeat_penalty").associateWith(::float)
        // Every bad id is gathered so one toast names them all, ints before floats, e.g. "top_k,
        // temperature".
        val invalid = (ints + floats).filterValues { it == null }.keys
        if (invalid.isNotEmpty()) {
            toastOnUi("请填写有效的数字：${invalid.joinToString()}")
            return null
        }
        // Anything the editor does not hold is copied from editingModel and its options. The !!
        // reads below cannot fail, since any null returned early. Name and URLs are trimmed, but
        // free text such as the description is not.
        val options = editingModel.localOptions ?: LocalModelOptions()
        return editingModel.copy(
            name = textFieldValue("name").trim(),
            description = textFieldValue("description"),
            downloadUrl = textFieldValue("download_url").trim(),
            downloadFileName = textFieldValue("download_file_name").trim(),
            inputContext = ints.getValue("max_context_tokens")!!,
            outputContext = ints.getValue("max_output_tokens")!!,
            capabilities = capabilities,
            localOptions = options.copy(
                modelPath = textFieldValue(MODEL_PATH),
                systemPrompt = textFieldValue("system_prompt"),
                promptTemplates = promptTemplates,
                contextSize = ints.getValue("context_size")!!,
                batchSize = ints.getValue("batch_size")!!,
                useMmap = switchValue("use_mmap"),
                useMlock = switchValue("use_mlock"),
                temperature = floats.getValue("temperature")!!,
                topK = ints.getValue("top_k")!!,
                topP = floats.getValue("top_p")!!,
                repeatPenalty = floats.getValue("repeat_penalty")!!,
                seed = ints.getValue("seed")!!,
                image = options.image.copy(
                    supportImage = switchValue("support_image"),
                    mmprojDownloadUrl = textFieldValue("mmproj_download_url").trim(),
                    maxWidth = ints.getValue("image_max_width")!!,
                    maxHeight = ints.getValue("image_max_height")!!,
                ),
                thinking = options.thinking.copy(
                    enabled = switchValue("thinking_enabled"),
                    startTag = textFieldValue("thinking_start_tag"),
                    endTag = textFieldValue("thinking_end_tag"),
                    budgetTokens = ints.getValue("thinking_budget_tokens")!!,
                    budgetMessage = textFieldValue("thinking_budget_message"),
                ),
            ),
        )
    }

    /** Keeps the edited model among the local models; false when it could not be built. */
    fun save(): Boolean {
        val model = buildEditingModel() ?: return false
        // If addOrReplace throws, editingModel and the snapshot keep their old values, so the
        // changes still count as unsaved.
        LocalModelManager.addOrReplace(model)
        editingModel = model
        savedValues = editorValues()
        return true
    }

    companion object {
        /**
         * The text-map key for the model file path, shared by the page and the file picker.
         */
        const val MODEL_PATH = "model_path"
    }
}
