/*
 * Builds the model manager screen as one lazy list: a header row of action icons, the local
 * models, the preset catalog and the cloud models. Dialogs drawn outside the list follow
 * ModelManagerViewModel's flags. The three model lists come from collected state flows, and each
 * one passes through vm.sorted so the chosen order applies everywhere. The file launcher sends a
 * picked path to vm.importModelFile. The import progress and delete-original dialogs then track
 * the view model's importing and importedOriginal states. The sort dialog and the help text are
 * local state kept by remember.
 */
package com.melvalia.translation.translate.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvalia.compose.ai.bean.Model
import com.melvalia.compose.ai.utils.ModelSortType
import com.melvalia.compose.loading.LoadingState
import com.melvalia.translation.kmp.NavController
import com.melvalia.translation.kmp.appCtx
import com.melvalia.translation.kmp.rememberFileLauncher
import com.melvalia.translation.kmp.viewModel
import com.melvalia.translation.translate.ui.TranslateScreen
import com.melvalia.translation.translate.ui.settings.`ComposableSingletons$ModelManagerScreenKt` as Slots

/** Local models, the presets to download and import, and the cloud models, each switched on or off. */
@Composable
fun ModelManagerPage(navController: NavController) {
    val vm = viewModel<ModelManagerViewModel>()
    val localModels by vm.localModels.collectAsState()
    val catalog by vm.remoteCatalog.collectAsState()
    val cloud by vm.cloudModels.collectAsState()
    // A picked path goes to importModelFile. There a null path, meaning a cancelled pick, just
    // forgets any preset waiting for import.
    val importLauncher = rememberFileLauncher(vm::importModelFile)
    // Each list is drawn from the same sorted list that sizes it.
    val local = vm.sorted(localModels)
    // Stays empty until the cloud state is Success, because the cast gives null for Loading and
    // Failure.
    val cloudModels = vm.sorted((cloud as? LoadingState.Success)?.data.orEmpty())
    var showHelp by remember { mutableStateOf(false) }
    var sorting by remember { mutableStateOf(false) }
    LazyColumn(Modifier.fillMaxSize().padding(16.dp)) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(com.melvalia.translation.strings.ResStrings.model_manager, Modifier.weight(1f), style = MaterialTheme.typography.headlineSmall)
                // Only opens the sort dialog. The order changes when that dialog is confirmed.
                IconButton({ sorting = true }, content = Slots.sortIcon)
                IconButton({ showHelp = !showHelp }, content = Slots.helpIcon)
                IconButton({ navController.navigate(TranslateScreen.LlamaRuntimeManageScreen.route) }, content = Slots.manageRuntimeIcon)
                IconButton({ importLauncher.launch(arrayOf("*/*")) }, content = Slots.importIcon)
                IconButton(RefreshRemoteCatalogAction(vm), content = Slots.refreshCatalogIcon)
            }
            if (showHelp) Slots.helpText()
        }
        // Only the empty-state card is added when there are no local models. The items call below
        // then adds zero rows.
        if (local.isEmpty()) item(content = Slots.noLocalModelsCard)
        // Rows are keyed by persistKeyId, so each row keeps its state when the sort order moves
        // it. Two models with the same key would make the lazy list throw.
        items(local.size, key = { local[it].persistKeyId }) { LocalImportedModelItem(local, vm, navController)(this, it) }
        when (val state = catalog) {
            is LoadingState.Loading -> item(content = Slots.localCatalogLoadingCard)
            is LoadingState.Failure -> item { TextButton(RefreshRemoteCatalogFromCloudAction(vm), content = Slots.retryButtonContent) }
            is LoadingState.Success -> vm.sorted(state.data).let { presets -> items(presets.size) { PresetCard(presets[it], vm, importLauncher) } }
        }
        item(content = Slots.cloudModelsHeader)
        // The branch reads the same cloud value that cloudModels was built from, so a Success here
        // always has its sorted list ready.
        when (cloud) {
            is LoadingState.Loading -> item(content = Slots.cloudModelsLoadingCard)
            is LoadingState.Failure -> item { TextButton(RetryCloudModelsAction(vm), content = Slots.retryButtonContent) }
            is LoadingState.Success -> items(cloudModels.size, key = { cloudModels[it].persistKeyId }) { ModelCardItem(cloudModels, vm)(this, it) }
        }
    }
    // The dialog has an empty dismiss handler and no buttons, so the user cannot close it. It goes
    // away only when importModelFile's job sets importing back to false, after success or failure.
    if (vm.importing) {
        AlertDialog(onDismissRequest = {}, title = Slots.importingTitle, text = { LinearProgressIndicator(Modifier.fillMaxWidth()) }, confirmButton = {})
    }
    // importedOriginal is set only at the end of a successful import. Both dismissing and keeping
    // clear it, so the dialog asks once per import.
    if (vm.importedOriginal != null) {
        AlertDialog(
            onDismissRequest = vm::keepImportedOriginal,
            title = Slots.deleteOriginalTitle,
            text = Slots.deleteOriginalText,
            confirmButton = { TextButton(vm::deleteImportedOriginal, content = Slots.deleteOriginalButtonText) },
            dismissButton = { TextButton(vm::keepImportedOriginal, content = Slots.keepOriginalButtonText) },
        )
    }
    if (sorting) {
        // Because chosen is remembered inside this block, each opening starts from the current
        // vm.sortType. Dismissing throws the choice away.
        var chosen by remember { mutableStateOf(vm.sortType) }
        AlertDialog(
            onDismissRequest = { sorting = false },
            title = Slots.sortModelsTitle,
            text = {
                Column {
                    // Every sort type gets a row. getValue throws for a type without a label, so
                    // each new ModelSortType needs an entry in sortLabels.
                    ModelSortType.entries.forEach { type ->
                        Row(Modifier.fillMaxWidth().selectable(type == chosen) { chosen = type }, verticalAlignment = Alignment.CenterVertically) {
                            // The radio button has no click handler of its own. The row's
                            // selectable takes the click over its whole width.
                            RadioButton(type == chosen, null)
                            Text(sortLabels.getValue(type))
                        }
                    }
                }
            },
            confirmButton = { TextButton({ vm.sortType = chosen; sorting = false }, content = Slots.confirmButtonText) },
        )
    }
    // pendingDeleteModel is set by requestDeleteModel. Confirming or dismissing clears it in the
    // view model, and that hides this dialog.
    if (vm.pendingDeleteModel != null) {
        AlertDialog(
            onDismissRequest = LocalModelDeleteDismissAction(vm),
            title = Slots.deleteModelTitle,
            text = { Text(vm.pendingDeleteModel?.name.orEmpty()) },
            confirmButton = { TextButton(LocalModelDeleteConfirmAction(vm), content = Slots.deleteButtonText) },
            dismissButton = { TextButton(LocalModelDeleteDismissAction(vm), content = Slots.cancelButtonText) },
        )
    }
}

/**
 * Must cover every ModelSortType entry, because the sort dialog looks labels up with getValue.
 */
private val sortLabels = mapOf(
    ModelSortType.DEFAULT to "默认排序",
    ModelSortType.NAME_ASC to "名称 A-Z",
    ModelSortType.NAME_DESC to "名称 Z-A",
    ModelSortType.COST_ASC to "价格从低到高",
    ModelSortType.COST_DESC to "价格从高到低",
)
@Composable
private fun PresetCard(model: Model, vm: ModelManagerViewModel, importLauncher: com.melvalia.translation.kmp.FileLauncher<Array<String>>) =
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(model.name, Modifier.weight(1f))
            IconButton(OpenDownloadUrlAction(model, appCtx), content = Slots.downloadModelIcon)
            IconButton(PresetImportAction(vm, model, importLauncher), content = Slots.importModelIcon)
        }
    }
