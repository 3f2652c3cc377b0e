package com.melvalia.translation.translate.ui.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvalia.compose.ai.bean.Model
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
    val importLauncher = rememberFileLauncher { path -> path?.let(vm::importModelFile) }
    val cloudModels = (cloud as? LoadingState.Success)?.data.orEmpty()
    val localItem = remember(localModels) { LocalImportedModelItem(localModels, vm, navController) }
    val cloudItem = remember(cloudModels) { ModelCardItem(cloudModels, vm) }
    LazyColumn(Modifier.fillMaxSize().padding(16.dp)) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(com.melvalia.translation.strings.ResStrings.model_manager, Modifier.weight(1f), style = MaterialTheme.typography.headlineSmall)
                IconButton({ navController.navigate(TranslateScreen.LlamaRuntimeManageScreen.route) }, content = Slots.`lambda$876009773`)
                IconButton({ importLauncher.launch(arrayOf("*/*")) }, content = Slots.`lambda$-1629371612`)
                IconButton(RefreshRemoteCatalogAction(vm), content = Slots.`lambda$-1860634331`)
            }
            Slots.`lambda$1200195533`()
            if (vm.importing) LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        if (localModels.isEmpty()) item(content = Slots.`lambda$-913601683`)
        items(localModels.size, key = { localModels[it].persistKeyId }) { localItem(this, it) }
        when (val state = catalog) {
            is LoadingState.Loading -> item(content = Slots.`lambda$-187639900`)
            is LoadingState.Failure -> item { TextButton(RefreshRemoteCatalogFromCloudAction(vm), content = Slots.`lambda$-1112960767`) }
            is LoadingState.Success -> items(state.data.size) { PresetCard(state.data[it], vm, importLauncher) }
        }
        item(content = Slots.`lambda$957129015`)
        when (cloud) {
            is LoadingState.Loading -> item(content = Slots.`lambda$1106098991`)
            is LoadingState.Failure -> item { TextButton(RetryCloudModelsAction(vm), content = Slots.`lambda$-1112960767`) }
            is LoadingState.Success -> items(cloudModels.size, key = { cloudModels[it].persistKeyId }) { cloudItem(this, it) }
        }
    }
    if (vm.pendingDeleteModel != null) {
        AlertDialog(
            onDismissRequest = LocalModelDeleteDismissAction(vm),
            title = Slots.`lambda$-1917915268`,
            text = { Text(vm.pendingDeleteModel?.name.orEmpty()) },
            confirmButton = { TextButton(LocalModelDeleteConfirmAction(vm), content = Slots.`lambda$1611949749`) },
            dismissButton = { TextButton(LocalModelDeleteDismissAction(vm), content = Slots.`lambda$-751891913`) },
        )
    }
}

@Composable
private fun PresetCard(model: Model, vm: ModelManagerViewModel, importLauncher: com.melvalia.translation.kmp.FileLauncher<Array<String>>) =
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(model.name, Modifier.weight(1f))
            IconButton(OpenDownloadUrlAction(model, appCtx), content = Slots.`lambda$1299744187`)
            IconButton(PresetImportAction(vm, model, importLauncher), content = Slots.`lambda$-1236648078`)
        }
    }
