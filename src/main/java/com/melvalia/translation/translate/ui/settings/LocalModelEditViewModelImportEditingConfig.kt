/*
 * Reads the chosen file's text and display name and parses them against the current editor model
 * and the current local and remote model lists. On success, the parsed model is applied to the
 * editor on the KMPMain dispatcher. On failure, the error is logged and shown as a toast. Either
 * way, the same Result goes back to the caller.
 */
package com.melvalia.translation.translate.ui.settings

import com.eygraber.uri.Uri
import com.melvalia.compose.ai.bean.Model
import com.melvalia.compose.ai.utils.LocalModelManager
import com.melvalia.compose.ai.utils.ModelManager
import com.melvalia.translation.helper.Logger
import com.melvalia.translation.helper.handler.toastOnUi
import com.melvalia.translation.kmp.KMPMain
import com.melvalia.translation.kmp.appCtx
import com.melvalia.translation.kmp.displayName
import com.melvalia.translation.kmp.readText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.importEditingConfig(
    uri: Uri,
    viewModel: LocalModelEditViewModel,
): Result<Model> {
    // runCatching wraps both the read and the parse, so a failure in either one ends in onFailure.
    val fileResult = runCatching {
        val text = uri.readText()
        val fileName = uri.displayName().orEmpty()
        // The base model takes the name typed in the name field, or the stored name when that
        // field is blank.
        parseImportedLocalModel(
            text,
            fileName,
            viewModel.editingModel.copy(
                name = viewModel.textFieldValue("name").ifBlank { viewModel.editingModel.name },
            ),
            LocalModelManager.modelState.value,
            ModelManager.getList(ModelManager.modelState.value),
        )
    }
    fileResult.onSuccess { importedModel ->
        withContext(Dispatchers.KMPMain) {
            viewModel.applyImportedConfigToEditor(importedModel)
        }
    }.onFailure { throwable ->
        Logger.e("LocalModelEditVM", "Import editing config failed", throwable)
        appCtx.toastOnUi("导入配置失败：" + (throwable.message ?: "未知错误"))
    }
    return fileResult
}
