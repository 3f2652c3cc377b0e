/*
 * Lets the user build a new comic project before anything is stored. Images come in through a
 * folder picker or a ZIP archive picker, whose paths go to the view model's scan or extraction,
 * and the list shows the view model's selectedImages. A checkbox selection kept only in this
 * screen, checked, feeds the skip, remove and remove-all buttons. The bottom button runs
 * createProjectAndOpenDetail in this screen's coroutine scope, and the view model's progress
 * fields drive the progress texts and bar.
 */
package com.melvalia.translation.translate.ui.comic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvalia.translation.kmp.NavController
import com.melvalia.translation.kmp.rememberFileLauncher
import com.melvalia.translation.kmp.viewModel
import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.translate.Language
import com.melvalia.translation.translate.ui.comic.components.backButtonLambda
import com.melvalia.translation.ui.FixedSizeIcon
import com.melvalia.translation.ui.OptionPicker
import java.io.File
import kotlinx.coroutines.launch

/** Picks the images of a new project from a folder or an archive, names it and sets its languages. */
@Composable
fun ComicProjectSetupScreen(navController: NavController) {
    val viewModel = viewModel<ComicProjectSetupViewModel>()
    val scope = rememberCoroutineScope()
    // A null path, from a picker closed without a choice, starts nothing.
    val folderLauncher = rememberFileLauncher { path -> path?.let(viewModel::scanFolder) }
    val archiveLauncher = rememberFileLauncher { path -> path?.let(viewModel::extractFile) }
    // Remembered per view model, so recompositions reuse one instance instead of building a new
    // one each time.
    val removeImages = remember(viewModel) { RemoveImages(viewModel) }
    val toggleSkipImages = remember(viewModel) { ToggleSkipImages(viewModel) }
    // URIs ticked in the list. This state lives in the screen, not the view model, so it is lost
    // when the screen leaves composition.
    var checked by remember { mutableStateOf(emptySet<String>()) }
    // AUTO is left out, so neither picker can set it as a source or target language.
    val languages = Language.entries.filter { it != Language.AUTO }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        TextButton({ navController.popBackStack() }, content = { backButtonLambda() })
        OutlinedTextField(viewModel.projectName, UpdateProjectName(viewModel), Modifier.fillMaxWidth(),
            label = { Text(ResStrings.project_name) }, singleLine = true)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OptionPicker(viewModel.sourceLanguage.displayText, languages, Language::displayText, UpdateSourceLanguage(viewModel))
            Text("→")
            OptionPicker(viewModel.targetLanguage.displayText, languages, Language::displayText, UpdateTargetLanguage(viewModel))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton({ folderLauncher.launch(emptyArray()) }) {
                FixedSizeIcon(Icons.Default.Folder, null)
                Text("文件夹")
            }
            OutlinedButton({ archiveLauncher.launch(arrayOf("application/zip")) }) { Text("ZIP / CBZ") }
            // Each cancel button shows only while its job runs; cancelling sets the flag false in
            // the view model, which hides the button again.
            if (viewModel.scanning) TextButton(CancelScan(viewModel)) { Text(ResStrings.cancel) }
            if (viewModel.extracting) TextButton(CancelExtraction(viewModel)) { Text(ResStrings.cancel) }
        }
        // Shows the count of images found, then the error message if there is one, otherwise the
        // path being scanned.
        viewModel.scanProgress?.let { Text("${it.foundImages} · ${it.errorMessage ?: it.currentPath}") }
        viewModel.extractionProgress?.let { Text("${it.extractedImages}/${it.totalFiles} ${it.errorMessage ?: it.currentFileName}") }
        // An indeterminate bar, shown while any image analysis is counted or a project is being
        // created.
        if (viewModel.analyzingCount > 0 || viewModel.creationProgress != null) LinearProgressIndicator(Modifier.fillMaxWidth())
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The ticks are kept after toggling, so the same images can be toggled back at once.
            TextButton({ toggleSkipImages(checked) }, enabled = checked.isNotEmpty()) { Text(ResStrings.mark_as_no_translation_needed) }
            // Ticks are cleared after removal, since the removed URIs are no longer in the list.
            TextButton({ removeImages(checked); checked = emptySet() }, enabled = checked.isNotEmpty()) { Text("✕") }
            TextButton({ UnselectAllImages(viewModel)(); checked = emptySet() }) { Text("全部移除") }
        }
        // Weight 1 gives the list the space that is left, which keeps the create button at the
        // bottom.
        LazyColumn(Modifier.weight(1f)) {
            items(viewModel.selectedImages) { uri ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Ticking adds the URI and unticking removes it; a new set is assigned each
                    // time so the state change is noticed.
                    Checkbox(uri in checked, { checked = if (it) checked + uri else checked - uri })
                    // Only the last path segment is shown.
                    Text(File(uri).name, Modifier.weight(1f))
                    if (uri in viewModel.skippedImageUris) FixedSizeIcon(Icons.Default.SkipNext, ResStrings.mark_as_no_translation_needed)
                }
            }
        }
        // Enabled only with at least one image picked and no creation running. The coroutine
        // belongs to rememberCoroutineScope, so it is cancelled if this screen leaves composition
        // before it ends.
        Button(
            onClick = { scope.launch { createProjectAndOpenDetail(viewModel, navController) } },
            enabled = viewModel.selectedImages.isNotEmpty() && viewModel.creationProgress == null,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(ResStrings.start_new_project) }
    }
}

