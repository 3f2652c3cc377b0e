package com.melvalia.translation.translate.ui.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.melvalia.compose.ai.bean.Model
import com.melvalia.compose.ai.utils.LocalModelManager
import com.melvalia.compose.ai.utils.ModelManager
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
    var disabledKeys by mutableStateOf(
        dataSaverUtils.readData(DISABLED_KEYS, "").split('\n').filter(String::isNotBlank).toSet()
    )
        private set
    var pendingDeleteModel by mutableStateOf<Model?>(null)
        private set
    var importing by mutableStateOf(false)
        private set
    private var presetToImport: Model? = null

    fun isLocalEnabled(model: Model) = model.persistKeyId !in disabledKeys

    fun isCloudEnabled(model: Model) = model.persistKeyId !in disabledKeys

    fun toggleLocalModel(model: Model, enabled: Boolean) = setEnabled(model, enabled)

    fun toggleCloudModel(model: Model, enabled: Boolean) = setEnabled(model, enabled)

    private fun setEnabled(model: Model, enabled: Boolean) {
        disabledKeys = if (enabled) disabledKeys - model.persistKeyId else disabledKeys + model.persistKeyId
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
        val model = pendingDeleteModel ?: return
        pendingDeleteModel = null
        LocalModelManager.removeModel(model.persistKeyId)
        model.localOptions?.modelPath?.let(::File)?.takeIf { it.startsWith(modelsDirectory()) }?.delete()
    }

    fun dismissDeleteModel() {
        pendingDeleteModel = null
    }

    /** The next imported file becomes a model made from this preset. */
    fun preparePresetImport(model: Model) {
        presetToImport = model
    }

    /** Copies the picked model file into the app and keeps it as a local model. */
    fun importModelFile(path: String) {
        val preset = presetToImport.also { presetToImport = null }
        importing = true
        submit {
            runCatching {
                val source = File(path)
                val target = File(modelsDirectory(), source.name)
                source.copyTo(target, overwrite = true)
                LocalModelManager.addOrReplace(
                    LocalModelManager.createImportedModel(
                        modelPath = target.absolutePath,
                        displayName = preset?.name ?: source.nameWithoutExtension,
                        catalogModel = preset,
                    )
                )
            }.onFailure { toastOnUi("导入模型失败：${it.message ?: "未知错误"}") }
            importing = false
        }
    }

    fun refreshRemoteCatalog() = LocalModelManager.refreshRemoteCatalog()

    fun retryCloudModels() = ModelManager.refresh()

    companion object {
        private const val DISABLED_KEYS = "disabled_model_keys"

        fun modelsDirectory(): File = appCtx.filesDir.resolve("llama/models").apply { mkdirs() }
    }
}
