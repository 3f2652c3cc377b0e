package com.melvalia.translation.translate.ui.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.melvalia.compose.ai.bean.Model
import com.melvalia.compose.ai.utils.LocalModelManager
import com.melvalia.compose.ai.utils.ModelManager
import com.melvalia.compose.ai.utils.ModelSortType
import com.melvalia.translation.helper.BaseViewModel
import com.melvalia.translation.helper.dataSaverUtils
import com.melvalia.translation.kmp.appCtx
import java.io.File

/** The model manager: local models kept on the device, the presets to download, the cloud models. */
class ModelManagerViewModel : BaseViewModel() {
    val localModels = LocalModelManager.modelState
    val remoteCatalog = LocalModelManager.remoteCatalogState
    val cloudModels = ModelManager.modelState

    /** Models switched off, by their [Model.persistKeyId]. */
    var disabledKeys by mutableStateOf(readDisabledKeys())
        private set
    var pendingDeleteModel by mutableStateOf<Model?>(null)
        private set
    var importing by mutableStateOf(false)
        private set
    /** The picked file of the last import, which may be deleted now that the app holds a copy. */
    var importedOriginal by mutableStateOf<String?>(null)
        private set
    /**
     * Kept only in this view model and not saved, so every new instance starts at DEFAULT.
     */
    var sortType by mutableStateOf(ModelSortType.DEFAULT)
    private var presetToImport: Model? = null

    /** [models] in the chosen order. */
    fun sorted(models: List<Model>): List<Model> = when (sortType) {
        // DEFAULT keeps the order the managers give.
        ModelSortType.DEFAULT -> models
        // Names are compared lowercased, so "apple" and "Apple" sort together; sortedBy is stable,
        // so equal names keep their given order.
        ModelSortType.NAME_ASC -> models.sortedBy { it.name.lowercase() }
        ModelSortType.NAME_DESC -> models.sortedByDescending { it.name.lowercase() }
        ModelSortType.COST_ASC -> models.sortedBy { it.price }
        ModelSortType.COST_DESC -> models.sortedByDescending { it.price }
    }

    /**
     * Local and cloud models share one set of disabled keys, so two models with the same
     * persistKeyId switch on and off together.
     */
    fun isLocalEnabled(model: Model) = model.persistKeyId !in disabledKeys

    fun isCloudEnabled(model: Model) = model.persistKeyId !in disabledKeys

    fun toggleLocalModel(model: Model, enabled: Boolean) = setEnabled(model, enabled)

    fun toggleCloudModel(model: Model, enabled: Boolean) = setEnabled(model, enabled)

    private fun setEnabled(model: Model, enabled: Boolean) {
        // The set is replaced rather than changed in place, so the state sees a new value and
        // redraws.
        disabledKeys = if (enabled) disabledKeys - model.persistKeyId else disabledKeys + model.persistKeyId
        // Saved as one string with a newline between keys, so keys a and b are stored as "a\nb". A
        // key must not contain a newline, or it reads back as two.
        dataSaverUtils.saveData(DISABLED_KEYS, disabledKeys.joinToString("\n"))
    }

    /** What the model can be used for, as labels. */
    fun usageSceneLabels(model: Model): List<String> = listOfNotNull(
        "文本翻译".takeIf { model.capabilities.textTranslation },
        "对话".takeIf { model.capabilities.chat },
        "图片翻译".takeIf { model.capabilities.imageTranslation },
    )

    fun requestDeleteModel(model: Model) {
        pendingDeleteModel = model
    }

    /** Removes the model asked about, and its file when the app holds it. */
    fun confirmDeleteModel() {
        // With nothing pending, a repeated confirm does nothing.
        val model = pendingDeleteModel ?: return
        // Cleared before the removal, so the dialog closes whatever happens next.
        pendingDeleteModel = null
        LocalModelManager.removeModel(model.persistKeyId)
        // Only files under modelsDirectory are deleted; a model whose path lies elsewhere leaves
        // its file in place.
        model.localOptions?.modelPath?.let(::File)?.takeIf { it.startsWith(modelsDirectory()) }?.delete()
    }

    fun dismissDeleteModel() {
        pendingDeleteModel = null
    }

    /** The next imported file becomes a model made from this preset. */
    fun preparePresetImport(model: Model) {
        presetToImport = model
    }

    /** Copies the picked model file into the app and keeps it as a local model; a cancelled pick forgets the preset. */
    fun importModelFile(path: String?) {
        // The preset is taken and cleared before the null check, so a cancelled pick also forgets
        // it and a later plain import is not tied to it.
        val preset = presetToImport.also { presetToImport = null }
        if (path == null) return
        importing = true
        submit {
            runCatching {
                val source = File(path)
                // The copy is named after the source, so importing another file with the same name
                // replaces the earlier copy.
                val target = File(modelsDirectory(), source.name)
                source.copyTo(target, overwrite = true)
                LocalModelManager.addOrReplace(
                    LocalModelManager.createImportedModel(
                        modelPath = target.absolutePath,
                        displayName = preset?.name ?: source.nameWithoutExtension,
                        catalogModel = preset,
                    )
                )
                // Set only after the copy and the model are saved, so the delete-original dialog
                // appears only after success.
                importedOriginal = path
            }.onFailure { toastOnUi("导入模型失败：${it.message ?: "未知错误"}") }
            // This sits outside runCatching, so a failed import also ends the importing dialog.
            importing = false
        }
    }

    /** Tries to delete the original of the last import, saying so when it cannot. */
    fun deleteImportedOriginal() {
        // Cleared before the delete, so the dialog closes whether or not the delete succeeds.
        val path = importedOriginal.also { importedOriginal = null } ?: return
        if (!File(path).delete()) toastOnUi("无法删除原文件，请手动处理：$path")
    }

    fun keepImportedOriginal() {
        importedOriginal = null
    }

    fun refreshRemoteCatalog() = LocalModelManager.refreshRemoteCatalog()

    fun retryCloudModels() = ModelManager.refresh()

    companion object {
        private const val DISABLED_KEYS = "disabled_model_keys"

        // Blank lines are dropped, so when nothing is stored, no model counts as switched off.
        private fun readDisabledKeys() = dataSaverUtils.readData(DISABLED_KEYS, "").split('\n').filter(String::isNotBlank).toSet()

        /** The models of [models] that are switched on, for the lists that offer models for use. */
        fun enabledOnly(models: List<Model>): List<Model> = readDisabledKeys().let { disabled -> models.filter { it.persistKeyId !in disabled } }

        // mkdirs runs on every call, so callers always get a directory that exists.
        fun modelsDirectory(): File = appCtx.filesDir.resolve("llama/models").apply { mkdirs() }
    }
}
