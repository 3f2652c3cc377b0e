package com.melvalia.translation.translate.ui.settings

import com.melvalia.compose.ai.bean.LocalModelOptions
import com.melvalia.compose.ai.bean.LocalModelShareConfig
import com.melvalia.compose.ai.bean.Model
import com.melvalia.translation.helper.JsonX

/**
 * The model that a shared config file ([text], named [fileName]) describes, made to fit the model
 * in the editor: [base]'s own local id, file and runtime stay. A config without a name takes the
 * file's name, or the name of the local or cloud model it was made from ([local], [cloud] by id).
 */
fun parseImportedLocalModel(text: String, fileName: String, base: Model, local: List<Model>, cloud: List<Model>): Model {
    // Text that does not decode as a share config throws here.
    val shared = JsonX.formatter.decodeFromString(LocalModelShareConfig.serializer(), text).model
    val baseOptions = base.localOptions ?: LocalModelOptions()
    // The receiving model's local id, file path and runtime directory always replace the shared
    // ones.
    val options = (shared.localOptions ?: LocalModelOptions()).copy(
        localId = baseOptions.localId,
        modelPath = baseOptions.modelPath,
        runtimeDirectory = baseOptions.runtimeDirectory,
    )
    // Name order: the config's name, then a known model with the same non-negative id, then the
    // file name. "model.json" gives "model". Last comes base's name.
    val name = shared.name.ifBlank {
        (local + cloud).firstOrNull { it.id == shared.id && it.id >= 0 }?.name ?: fileName.substringBeforeLast('.').ifBlank { base.name }
    }
    return shared.copy(name = name, localOptions = options)
}
