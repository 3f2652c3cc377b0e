package com.melvalia.translation.translate.ui.comic

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.dp
import com.melvalia.translation.database.ComicImages
import com.melvalia.translation.kmp.NavController
import com.melvalia.translation.kmp.viewModel
import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.translate.ui.comic.components.ColoringMenuButton
import com.melvalia.translation.translate.ui.comic.components.backButtonLambda
import com.melvalia.translation.translate.ui.comic.data.ImageStatus
import com.melvalia.translation.translate.ui.comic.data.ViewMode
import java.io.File
import org.jetbrains.skia.Image as SkiaImage

/** A comic project's images: translate, retry, skip, edit by prompt, pause. */
@Composable
fun ComicProjectDetailScreen(navController: NavController, projectId: String) {
    val viewModel = viewModel<ComicProjectDetailViewModel>()
    LaunchedEffect(projectId) { viewModel.loadProject(projectId) }
    val state by viewModel.state.collectAsState()
    val fake by viewModel.fakeProgressState.collectAsState()
    var editing by remember { mutableStateOf<ComicImages?>(null) }
    Column(Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton({ navController.popBackStack() }) { backButtonLambda() }
            Text(state.project?.name.orEmpty(), Modifier.weight(1f))
            ColoringMenuButton(
                translateChecked = viewModel.translateEnabled,
                onTranslateCheckedChange = viewModel::updateTranslateEnabled,
                coloringChecked = viewModel.coloringEnabled,
                onColoringCheckedChange = viewModel::updateColoringEnabled,
                coloringReferenceIndex = viewModel.getColoringReferenceIndex(),
                onColoringReferenceIndexChange = viewModel::setColoringReferenceIndex,
                coloringReferenceCount = state.images.size,
            )
        }
        state.trialInfo?.let { Text("🎁 ${it.remainingCount}") }
        LinearProgressIndicator({ viewModel.displayedProjectProgress(fake) }, Modifier.fillMaxWidth())
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton({
                viewModel.startTranslationForImages(
                    state.images.filter { it.status != ImageStatus.COMPLETED && it.status != ImageStatus.SKIPPED }.map { it.id }
                )
            }) { Text("${ResStrings.translate} (${state.untranslatedCount})") }
            if (state.currentTranslatingCount > 0) TextButton(viewModel::pauseTranslation) { Text("⏸ ${state.currentTranslatingCount}") }
            TextButton({
                viewModel.setViewMode(if (state.viewMode == ViewMode.TRANSLATED) ViewMode.ORIGINAL else ViewMode.TRANSLATED)
            }) { Text(state.viewMode.name) }
        }
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(state.images, key = { it.id }) { image ->
                ImageRow(image, state.viewMode, viewModel.displayProgressFor(image.id, image.progress, image.status, fake),
                    onPreview = { viewModel.setPreviewIndex(state.images.indexOf(image)) },
                    onRetry = { viewModel.retryImage(image.id) },
                    onSkip = { viewModel.toggleSkipForImages(listOf(image.id)) },
                    onEdit = { editing = image; viewModel.showEditDialog() })
            }
        }
    }
    val target = editing
    if (state.showEditDialog && target != null) {
        var instruction by remember(target.id) { mutableStateOf("") }
        var baseOnTranslated by remember(target.id) { mutableStateOf(target.translatedUri != null) }
        AlertDialog(
            onDismissRequest = viewModel::hideEditDialog,
            title = { Text(ResStrings.enter_edit_command) },
            text = {
                Column {
                    OutlinedTextField(instruction, { instruction = it })
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(baseOnTranslated, { baseOnTranslated = it })
                        Text(ResStrings.translate)
                    }
                }
            },
            confirmButton = { TextButton({ viewModel.editImageCoroutine(instruction, baseOnTranslated, target.id) }) { Text(ResStrings.confirm) } },
            dismissButton = { TextButton(viewModel::hideEditDialog) { Text(ResStrings.cancel) } },
        )
    }
}

@Composable
private fun ImageRow(
    image: ComicImages,
    viewMode: ViewMode,
    progress: Float,
    onPreview: () -> Unit,
    onRetry: () -> Unit,
    onSkip: () -> Unit,
    onEdit: () -> Unit,
) {
    val path = if (viewMode == ViewMode.TRANSLATED) image.translatedUri ?: image.originalUri else image.originalUri
    val bitmap = remember(path) { loadBitmap(path) }
    Row(Modifier.fillMaxWidth().clickable(onClick = onPreview), verticalAlignment = Alignment.CenterVertically) {
        if (bitmap != null) Image(bitmap, null, Modifier.size(72.dp))
        Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
            Text("#${image.index + 1} ${image.status}")
            image.errorMessage?.let { Text(it) }
            LinearProgressIndicator({ progress }, Modifier.fillMaxWidth())
        }
        TextButton(onRetry) { Text("↻") }
        TextButton(onSkip) { Text("⏭") }
        TextButton(onEdit) { Text("✎") }
    }
}

private fun loadBitmap(path: String): ImageBitmap? =
    runCatching { SkiaImage.makeFromEncoded(File(path.removePrefix("file://")).readBytes()).toComposeImageBitmap() }.getOrNull()
