/*
 * Lays out the editor for one local model on LocalModelEditViewModel. The view model loads the key
 * once, and three file pickers feed config import, config export and model-file copying. Text,
 * switch and capability rows are generated from LocalModelEditSpec and bound to the view model's
 * values by spec id. Saving leaves the screen only when the view model could build the model.
 * Leaving with changes opens a dialog to save or discard them.
 */
package com.melvalia.translation.translate.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvalia.translation.kmp.NavController
import com.melvalia.translation.kmp.appCtx
import com.melvalia.translation.kmp.rememberFileLauncher
import com.melvalia.translation.kmp.viewModel
import com.melvalia.translation.translate.ui.settings.`ComposableSingletons$LocalModelEditScreenKt` as Slots
import com.melvalia.translation.translate.ui.comic.components.backButtonLambda
import com.melvalia.translation.translate.ui.settings.bean.LocalModelEditSpec
import com.melvalia.translation.translate.ui.settings.bean.ModelEditorSwitchFieldSpec
import com.melvalia.translation.translate.ui.settings.bean.ModelEditorTextFieldSpec

/**
 * The editor of the local model [persistKeyId]: its file, fields, switches and capabilities; leaving
 * with unsaved changes asks whether to save them.
 */
@Composable
fun LocalModelEditPage(navController: NavController, persistKeyId: String, isNew: Boolean = false) {
    val vm = viewModel<LocalModelEditViewModel>()
    // Keyed on persistKeyId, so only a new key reloads and recompositions do not overwrite edits.
    LaunchedEffect(persistKeyId) { vm.load(persistKeyId) }
    // Each launcher ignores a null path, as when the pick is cancelled.
    val configLauncher = rememberFileLauncher { path -> path?.let(vm::importConfig) }
    val exportLauncher = rememberFileLauncher { path -> path?.let(vm::exportConfig) }
    val fileLauncher = rememberFileLauncher { path -> path?.let(vm::pickLocalFile) }
    var askSave by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Back leaves at once only when nothing changed since the last load or save.
        TextButton({ if (vm.hasUnsavedChanges) askSave = true else navController.popBackStack() }) { backButtonLambda() }
        if (isNew) Slots.newModelHint()
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Import and export both filter the picker to JSON files.
            OutlinedButton({ configLauncher.launch(arrayOf("application/json")) }, content = Slots.importConfigButtonContent)
            OutlinedButton({ exportLauncher.launch(arrayOf("application/json")) }, content = Slots.exportConfigButtonContent)
            // Offered only when the download_url field is not blank. The action gets editingModel,
            // which changes only when a model is applied or saved, not on each keystroke.
            if (vm.textFieldValue("download_url").isNotBlank()) {
                OutlinedButton(OpenDownloadUrlAction(vm.editingModel, appCtx), content = Slots.openDownloadUrlButtonContent)
            }
        }
        OutlinedButton({ fileLauncher.launch(arrayOf("*/*")) }, Modifier.fillMaxWidth()) {
            // Shows the chosen model path, or a prompt to pick a GGUF file while the path is
            // blank.
            Text(vm.textFieldValue(LocalModelEditViewModel.MODEL_PATH).ifBlank { "选择模型文件（GGUF）" })
        }
        // The importing flag is set when a model file is picked and cleared by the view model.
        if (vm.importing) {
            Slots.importingTitle()
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        // Basic fields come first, then capabilities, then the runtime, image and thinking fields.
        LocalModelEditSpec.basicTextFieldSpecs.forEach { TextField(vm, it) }
        LocalModelEditSpec.capabilitySpecs.forEach { spec ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Checking replaces the whole capabilities value with the one the spec returns.
                Checkbox(spec.isChecked(vm.capabilities), { vm.capabilities = spec.setChecked(vm.capabilities, it) })
                Column { Text(spec.title); Text(spec.description, style = MaterialTheme.typography.bodySmall) }
            }
            // A capability's prompt template field shows only while it is checked, listing its
            // tags as supporting text.
            if (spec.isChecked(vm.capabilities)) {
                OutlinedTextField(spec.readPromptTemplate(vm.promptTemplates), { vm.promptTemplates = spec.updatePromptTemplate(vm.promptTemplates, it) },
                    Modifier.fillMaxWidth(), placeholder = { Text(spec.tagHint) }, supportingText = { Text(spec.tags.joinToString(" ")) })
            }
        }
        LocalModelEditSpec.run { runtimeTextFieldSpecs + imageTextFieldSpecs + thinkingTextFieldSpecs }.forEach { TextField(vm, it) }
        LocalModelEditSpec.run { runtimeSwitchFieldSpecs + imageSwitchFieldSpecs + thinkingSwitchFieldSpecs }.forEach { SwitchField(vm, it) }
        // save returns false after a toast when a number field is invalid, and the screen then
        // stays.
        Button({ if (vm.save()) navController.popBackStack() }, Modifier.fillMaxWidth(), content = Slots.saveButtonText)
    }
    // Save leaves only if saving succeeded; discard leaves without saving.
    if (askSave) {
        AlertDialog(
            onDismissRequest = { askSave = false },
            title = Slots.saveChangesTitle,
            confirmButton = { TextButton({ askSave = false; if (vm.save()) navController.popBackStack() }, content = Slots.saveChangesButtonText) },
            dismissButton = { TextButton({ askSave = false; navController.popBackStack() }, content = Slots.discardChangesButtonText) },
        )
    }
}

/**
 * maxLines is kept at least minLines, which OutlinedTextField requires; single-line fields get 1.
 */
@Composable
private fun TextField(vm: LocalModelEditViewModel, spec: ModelEditorTextFieldSpec) = OutlinedTextField(
    value = vm.textFieldValue(spec.id),
    onValueChange = { vm.updateTextField(spec.id, it) },
    modifier = Modifier.fillMaxWidth(),
    label = { Text(spec.label) },
    placeholder = { Text(spec.placeholder) },
    singleLine = spec.singleLine,
    minLines = spec.minLines,
    maxLines = if (spec.singleLine) 1 else maxOf(spec.maxLines, spec.minLines),
)

/**
 * Label and helper take the remaining width; the switch shows off for an id never set.
 */
@Composable
private fun SwitchField(vm: LocalModelEditViewModel, spec: ModelEditorSwitchFieldSpec) =
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) { Text(spec.label); Text(spec.helperText, style = MaterialTheme.typography.bodySmall) }
        Switch(vm.switchValue(spec.id), { vm.updateSwitch(spec.id, it) })
    }
