/*
 * Draws the state of LlamaRuntimeManagerViewModel: its status, the device ABI, the installed and
 * latest runtimes, any error and the progress. It offers refresh, install or update, and delete.
 * Install and delete are disabled while the state reports any busy action, and delete first asks
 * for confirmation.
 */
package com.melvalia.translation.translate.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvalia.compose.ai.local.runtime.LlamaRuntimeBusyAction
import com.melvalia.translation.kmp.viewModel
import com.melvalia.translation.translate.ui.settings.`ComposableSingletons$LlamaRuntimeManagerScreenKt` as Slots

/** The llama runtime: what is installed for this device's ABI, the server's latest, install and delete. */
@Composable
fun LlamaRuntimePage() {
    val vm = viewModel<LlamaRuntimeManagerViewModel>()
    val state = vm.state
    var confirmDelete by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("llama.cpp", Modifier.weight(1f), style = MaterialTheme.typography.headlineSmall)
            IconButton(vm::refresh, content = Slots.refreshIcon)
        }
        Text(state.statusMessage)
        Text("ABI: ${state.abi}")
        // Each runtime line shows only when that runtime is known; the latest also lists its
        // update log below.
        state.installedRuntime?.let { Text("已安装：${it.versionName} (${it.versionCode})") }
        state.latestRuntime?.let { Text("最新：${it.versionName} (${it.versionCode})\n${it.updateLog}") }
        // A blank error message hides the error line.
        if (state.errorMessage.isNotBlank()) Text(state.errorMessage, color = MaterialTheme.colorScheme.error)
        if (vm.showProgress) {
            // Progress is passed as a lambda so it is read while drawing, not at each
            // recomposition.
            LinearProgressIndicator({ vm.progress }, Modifier.fillMaxWidth())
            Text(vm.progressMessage)
        }
        // Any busy action other than NONE disables both buttons.
        val busy = state.busyAction != LlamaRuntimeBusyAction.NONE
        // Shown only when installing is possible and there is an update or nothing installed yet;
        // the label says update or download accordingly.
        if (state.canInstallOrUpdate && (state.hasUpdate || !state.isInstalled)) {
            Button(vm::installOrUpdate, enabled = !busy) { Text(if (state.isInstalled) "更新运行时" else "下载运行时") }
        }
        if (state.isInstalled) OutlinedButton({ confirmDelete = true }, enabled = !busy, content = Slots.deleteRuntimeButtonContent)
    }
    // The dialog is closed before deleteRuntime runs; cancel only closes it.
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            text = { Text("删除本地运行时") },
            confirmButton = { TextButton({ confirmDelete = false; vm.deleteRuntime() }, content = Slots.confirmButtonText) },
            dismissButton = { TextButton({ confirmDelete = false }, content = Slots.cancelButtonText) },
        )
    }
}
