/*
 * Keeps the user's local model list in a state flow, saved as JSON under one key, and loads a
 * remote catalog of local models into a separate loading-state flow. Every change goes through
 * updateStoredModels, which normalizes the list, saves it and then publishes it. Stored, remote
 * and imported models are all normalized, so each exposed model is LOCAL, priced at zero and has
 * local options. Initializing the object reads storage and launches a catalog fetch on the IO
 * dispatcher, so the first access starts a network call.
 */
package com.melvalia.compose.ai.utils

import com.melvalia.compose.ai.bean.LocalModelOptions
import com.melvalia.compose.ai.bean.LocalModelPromptTemplates
import com.melvalia.compose.ai.bean.Model
import com.melvalia.compose.ai.bean.ModelCapabilities
import com.melvalia.compose.ai.bean.ModelDeployType
import com.melvalia.compose.ai.bean.ModelFileTypes
import com.melvalia.compose.ai.service.aiService
import com.melvalia.compose.loading.LoadingState
import com.melvalia.translation.helper.JsonX
import com.melvalia.translation.helper.Logger
import com.melvalia.translation.helper.dataSaverUtils
import java.math.BigDecimal
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.builtins.ListSerializer

object LocalModelManager {
    private const val LOCAL_MODELS_KEY = "local_models_json"

    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * loadModels runs during object initialization, so the flow holds the stored list (or an empty
     * one) before any collector subscribes.
     */
    private val _modelState = MutableStateFlow(loadModels())
    val modelState = _modelState.asStateFlow()
    /**
     * Starts as Loading because init immediately launches the first fetch.
     */
    private val _remoteCatalogState = MutableStateFlow<LoadingState<List<Model>>>(LoadingState.Loading)
    val remoteCatalogState = _remoteCatalogState.asStateFlow()

    init {
        refreshRemoteCatalog()
    }

    private fun loadModels(): List<Model> {
        val jsonString = dataSaverUtils.readData(LOCAL_MODELS_KEY, "")
        if (jsonString.isBlank()) return emptyList()

        // Corrupt or incompatible JSON is logged and read as an empty list; the stored string
        // stays until the next save overwrites it.
        return runCatching {
            JsonX.formatter.decodeFromString(ListSerializer(Model.serializer()), jsonString).map(::normalizeModel)
        }
            .onFailure { Logger.e("LocalModelManager", "Failed to load local models", it) }
            .getOrDefault(emptyList())
    }

    private fun saveModels(models: List<Model>) {
        dataSaverUtils.saveData(
            LOCAL_MODELS_KEY,
            JsonX.formatter.encodeToString(ListSerializer(Model.serializer()), models)
        )
    }

    /**
     * The filter drops any entry with the same persistKeyId, so re-adding a model moves it to the
     * end of the list.
     */
    fun addOrReplace(model: Model) {
        val normalizedModel = normalizeModel(model)
        updateStoredModels("add_or_replace:${normalizedModel.persistKeyId}") { models ->
            models
                .filterNot { it.persistKeyId == normalizedModel.persistKeyId }
                .plus(normalizedModel)
        }
    }

    /**
     * An unknown key leaves the list unchanged, but storage is still rewritten and the flow still
     * re-emits.
     */
    fun removeModel(persistKeyId: String) {
        updateStoredModels("remove:$persistKeyId") { models ->
            models.filterNot { it.persistKeyId == persistKeyId }
        }
    }

    /**
     * Each call launches its own coroutine, so overlapping refreshes can finish in any order and
     * the last one to finish sets the state.
     */
    fun refreshRemoteCatalog() {
        scope.launch {
            _remoteCatalogState.update { LoadingState.Loading }
            runCatching {
                aiService.getLocalModels().map(::normalizeModel)
            }.onSuccess { catalog ->
                _remoteCatalogState.update { LoadingState.Success(catalog.sortedBy(Model::name)) }
            }.onFailure { error ->
                Logger.e("LocalModelManager", "Failed to load remote local model catalog", error)
                // Any exception from the service call or from normalization ends up here as
                // Failure; on success the catalog is sorted by name.
                _remoteCatalogState.update { LoadingState.Failure(error) }
            }
        }
    }

    /**
     * The default localId is built at call time from the current millis and a random number from
     * 1000 to 9998. A blank runtimeDirectory keeps the base model's value.
     */
    fun createImportedModel(
        modelPath: String,
        displayName: String,
        catalogModel: Model? = null,
        runtimeDirectory: String = "",
        localId: String = "local_${System.currentTimeMillis()}_${Random.nextInt(1000, 9999)}"
    ): Model {
        val baseModel = catalogModel ?: createGenericLocalModel(displayName, localId)
        // A catalog entry without local options gets fresh options, which the copy below fills
        // with path and id.
        val baseOptions = baseModel.localOptions ?: LocalModelOptions(localId = localId)

        return normalizeModel(
            baseModel.copy(
                name = displayName,
                deployType = ModelDeployType.LOCAL,
                localOptions = baseOptions.copy(
                    localId = localId,
                    modelPath = modelPath,
                    runtimeDirectory = runtimeDirectory.ifBlank { baseOptions.runtimeDirectory }
                )
            )
        )
    }

    /**
     * Template for imports with no catalog match: id -1, a 4096/1024 context, text-only input, and
     * prompts with {target_language} and {source_text} placeholders.
     */
    private fun createGenericLocalModel(displayName: String, localId: String): Model {
        return Model(
            id = -1,
            price = BigDecimal.ZERO,
            name = displayName,
            description = "自定义导入的本地模型，可离线运行，不消耗点数。",
            inputContext = 4096,
            outputContext = 1024,
            version = "default",
            inputFileTypes = ModelFileTypes.TEXT,
            deployType = ModelDeployType.LOCAL,
            capabilities = ModelCapabilities(true, true, false),
            localOptions = LocalModelOptions(
                localId = localId,
                promptTemplates = LocalModelPromptTemplates(
                    textTranslation = "将以下文本翻译为{target_language}，注意只需要输出翻译后的结果，不要额外解释：\n\n{source_text}",
                    imageTranslation = "你是一名图片翻译助手。请阅读图片内容，并将其翻译为{target_language}。只输出最终结果，使用清晰的 Markdown 排版。"
                )
            )
        )
    }

    /**
     * The transform sees the current flow value. If saving throws, the flow is not updated. reason
     * is used only in the log line.
     */
    private fun updateStoredModels(reason: String, transform: (List<Model>) -> List<Model>) {
        val updatedModels = transform(_modelState.value).map(::normalizeModel)
        saveModels(updatedModels)
        _modelState.value = updatedModels
        Logger.d(
            "LocalModelManager",
            "updateStoredModels[$reason]: size=${updatedModels.size}, keys=${updatedModels.joinToString { it.persistKeyId }}"
        )
    }

    /**
     * Missing options become options keyed by name, and a blank localId falls back to the name.
     * Image support is on if any of three sources sets it. For example,
     * capabilities.imageTranslation true with image.supportImage false gives supportImage true.
     */
    private fun normalizeModel(model: Model): Model {
        val normalizedOptions = model.localOptions?.copy(
            localId = model.localOptions.localId.ifBlank { model.name },
            image = model.localOptions.image.copy(
                supportImage = model.localOptions.image.supportImage ||
                    model.inputFileTypes.supportImage ||
                    model.capabilities.imageTranslation
            )
        ) ?: LocalModelOptions(localId = model.name)

        // Price and deploy type are always overwritten, while the tag fields are filled only when
        // blank.
        return model.copy(
            price = BigDecimal.ZERO,
            deployType = ModelDeployType.LOCAL,
            tag = model.tag.ifBlank { "本地" },
            tagDescription = model.tagDescription.ifBlank { "本地模型不消耗点数，可离线运行" },
            tagColor = model.tagColor.ifBlank { "#2E7D32" },
            localOptions = normalizedOptions
        )
    }
}
