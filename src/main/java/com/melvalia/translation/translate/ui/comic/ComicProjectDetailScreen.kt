/*
 * Shows one comic project either as a list of its images or as a single-image preview, and
 * forwards every action to ComicProjectDetailViewModel. The view model owns the project state, the
 * selection, the fake progress and the edit-dialog flag. The screen keeps only whether the preview
 * is open and which image is being edited. Progress bars take their values from the view model's
 * display methods, which are also given the fake progress. Images are decoded off the main thread
 * by rememberBitmap, which both the rows and the preview use.
 */
package com.melvalia.translation.translate.ui.comic

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.melvalia.compose.ai.service.ComicTranslationService
import com.melvalia.translation.database.ComicImages
import com.melvalia.translation.kmp.NavController
import com.melvalia.translation.kmp.viewModel
import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.translate.ui.comic.ComicProjectDetailViewModel.ProjectDetailState
import com.melvalia.translation.translate.ui.comic.components.ColoringMenuButton
import com.melvalia.translation.translate.ui.comic.components.backButtonLambda
import com.melvalia.translation.translate.ui.comic.data.ImageStatus
import com.melvalia.translation.translate.ui.comic.data.ViewMode
import com.melvalia.translation.ui.FixedSizeIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.skia.Image as SkiaImage

/**
 * A comic project's images: translate all or the chosen ones, retry, skip, edit by prompt, pause;
 * tapping an image previews it large.
 */
@Composable
fun ComicProjectDetailScreen(navController: NavController, projectId: String) {
    val viewModel = viewModel<ComicProjectDetailViewModel>()
    // Keyed on projectId: loading runs on first composition and again whenever the id changes, not
    // on every recomposition.
    LaunchedEffect(projectId) { viewModel.loadProject(projectId) }
    val state by viewModel.state.collectAsState()
    val fake by viewModel.fakeProgressState.collectAsState()
    // Delegates to a state held by the view model, so assigning selectedIds here writes straight
    // back into it.
    var selectedIds by viewModel.selectedIdsState
    // Local to this composition: whether the preview is open and which image is being edited are
    // lost when the screen leaves composition.
    var previewing by remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf<ComicImages?>(null) }
    // getOrNull gives null for an index outside the list, such as before images load; the list
    // then shows even if previewing is true.
    val previewImage = state.images.getOrNull(state.currentPreviewIndex)
    if (previewing && previewImage != null) {
        PreviewPane(viewModel, state, previewImage, onClose = { previewing = false })
    } else Column(Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton({ navController.popBackStack() }) { backButtonLambda() }
            // The title stays empty until the project loads, because project is null until then.
            Text(state.project?.name.orEmpty(), Modifier.weight(1f))
            ProjectMenu(viewModel, state.images.size)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
            // The trial badge appears only when trialInfo is non-null.
            state.trialInfo?.let {
                FixedSizeIcon(Icons.Default.CardGiftcard, "免费试用")
                Text("${it.remainingCount}")
            }
            if (state.isCheckingQuota) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
        }
        if (state.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // The lambda form is read when the bar draws, and it passes the collected fake progress to
        // the view model's calculation.
        LinearProgressIndicator({ viewModel.displayedProjectProgress(fake) }, Modifier.fillMaxWidth())
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // With images chosen, the actions take those; otherwise translating takes every untranslated one.
            TextButton({
                // Example: with nothing chosen and five images, two COMPLETED and one SKIPPED, the
                // other three ids are sent; with two ids chosen, only those two are sent.
                viewModel.startTranslationForImages(selectedIds.toList().ifEmpty {
                    state.images.filter { it.status != ImageStatus.COMPLETED && it.status != ImageStatus.SKIPPED }.map { it.id }
                })
                // The selection is cleared right after starting, so the button label falls back to
                // the untranslated count.
                selectedIds = emptySet()
            }) { Text("${ResStrings.translate} (${if (selectedIds.isEmpty()) state.untranslatedCount else selectedIds.size})") }
            // The skip button shows only when there is a selection, and it clears the selection
            // after toggling skip on every chosen image.
            if (selectedIds.isNotEmpty()) TextButton({ viewModel.toggleSkipForImages(selectedIds.toList()); selectedIds = emptySet() }) {
                FixedSizeIcon(Icons.Default.SkipNext, null)
                Text(ResStrings.mark_as_no_translation_needed)
            }
            // The pause button appears only while at least one image is being translated, and it
            // shows that count.
            if (state.currentTranslatingCount > 0) TextButton(viewModel::pauseTranslation) {
                FixedSizeIcon(Icons.Default.Pause, "暂停")
                Text("${state.currentTranslatingCount}")
            }
            ViewModeButton(viewModel, state.viewMode)
        }
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Rows are keyed by image id, so each row's remembered bitmap stays with its image
            // when the list reorders or changes.
            items(state.images, key = { it.id }) { image ->
                ImageRow(image, state.viewMode, viewModel.displayProgressFor(image.id, image.progress, image.status, fake),
                    selected = image.id in selectedIds,
                    onSelect = { selectedIds = if (it) selectedIds + image.id else selectedIds - image.id },
                    onPreview = { viewModel.setPreviewIndex(state.images.indexOf(image)); previewing = true },
                    onRetry = { viewModel.retryImage(image.id) },
                    onSkip = { viewModel.toggleSkipForImages(listOf(image.id)) },
                    onEdit = { editing = image; viewModel.showEditDialog() })
            }
        }
    }
    // Copied to a local val so the null check smart-casts; editing is a delegated var and cannot
    // be smart-cast itself.
    val target = editing
    if (state.showEditDialog && target != null) {
        // Keyed on the image id, so opening the dialog for another image starts with an empty
        // instruction.
        var instruction by remember(target.id) { mutableStateOf("") }
        // Starts checked only when the image already has a translated version to build on.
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
private fun ProjectMenu(viewModel: ComicProjectDetailViewModel, imageCount: Int, markAsNoTranslation: Boolean? = null, onMarkAsNoTranslation: (() -> Unit)? = null) {
    // Every checkbox and the reference index are read from and written to the view model; the
    // reference count is the number of images.
    ColoringMenuButton(
        translateChecked = viewModel.translateEnabled,
        onTranslateCheckedChange = viewModel::updateTranslateEnabled,
        coloringChecked = viewModel.coloringEnabled,
        onColoringCheckedChange = viewModel::updateColoringEnabled,
        coloringReferenceIndex = viewModel.getColoringReferenceIndex(),
        onColoringReferenceIndexChange = viewModel::setColoringReferenceIndex,
        coloringReferenceCount = imageCount,
        markAsNoTranslation = markAsNoTranslation,
        onMarkAsNoTranslation = onMarkAsNoTranslation,
    )
}

@Composable
private fun ViewModeButton(viewModel: ComicProjectDetailViewModel, viewMode: ViewMode) {
    TextButton({
        // Flips between the two modes; any mode other than TRANSLATED switches to TRANSLATED.
        viewModel.setViewMode(if (viewMode == ViewMode.TRANSLATED) ViewMode.ORIGINAL else ViewMode.TRANSLATED)
    }) { Text(viewMode.name) }
}

/** The image at the preview index, large, in the chosen view mode, with the way to its neighbours. */
@Composable
private fun PreviewPane(viewModel: ComicProjectDetailViewModel, state: ProjectDetailState, image: ComicImages, onClose: () -> Unit) {
    val index = state.currentPreviewIndex
    // Decoded again whenever the index or mode changes the path; it is null while loading, so
    // nothing is drawn in the box until then.
    val bitmap = rememberBitmap(image.shownPath(state.viewMode))
    Column(Modifier.fillMaxSize().padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClose) { backButtonLambda() }
            // The counter is 1-based: index 0 of 12 images shows "1 / 12".
            Text("${index + 1} / ${state.images.size}", Modifier.weight(1f))
            ViewModeButton(viewModel, state.viewMode)
            ProjectMenu(viewModel, state.images.size, image.status == ImageStatus.SKIPPED) { viewModel.toggleSkipForImages(listOf(image.id)) }
        }
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            if (bitmap != null) Image(bitmap, null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Disabled at the ends, so the index passed to setPreviewIndex stays within 0 to size
            // minus 1.
            IconButton({ viewModel.setPreviewIndex(index - 1) }, enabled = index > 0) {
                FixedSizeIcon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "上一张")
            }
            Text("#${index + 1} ${image.status}", Modifier.weight(1f))
            IconButton({ viewModel.setPreviewIndex(index + 1) }, enabled = index < state.images.size - 1) {
                FixedSizeIcon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "下一张")
            }
        }
    }
}

@Composable
private fun ImageRow(
    image: ComicImages,
    viewMode: ViewMode,
    progress: Float,
    selected: Boolean,
    onSelect: (Boolean) -> Unit,
    onPreview: () -> Unit,
    onRetry: () -> Unit,
    onSkip: () -> Unit,
    onEdit: () -> Unit,
) {
    // Each row decodes its own thumbnail at full size and scales it into 72 dp.
    val bitmap = rememberBitmap(image.shownPath(viewMode))
    Row(Modifier.fillMaxWidth().clickable(onClick = onPreview), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(selected, onSelect)
        if (bitmap != null) Image(bitmap, null, Modifier.size(72.dp))
        Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
            // Shown 1-based from the image's stored index, not from its position in the list.
            Text("#${image.index + 1} ${image.status}")
            image.errorMessage?.let { Text(it) }
            LinearProgressIndicator({ progress }, Modifier.fillMaxWidth())
        }
        IconButton(onRetry) { FixedSizeIcon(Icons.Default.Refresh, "重试") }
        IconButton(onSkip) { FixedSizeIcon(Icons.Default.SkipNext, ResStrings.mark_as_no_translation_needed) }
        IconButton(onEdit) { FixedSizeIcon(Icons.Default.Edit, ResStrings.enter_edit_command) }
    }
}

/**
 * In TRANSLATED mode this falls back to the original while no translated file exists; other modes
 * show the original.
 */
private fun ComicImages.shownPath(viewMode: ViewMode) =
    if (viewMode == ViewMode.TRANSLATED) translatedUri ?: originalUri else originalUri

/** The image at [path], a local file or the server's http address, loaded off the main thread. */
@Composable
internal fun rememberBitmap(path: String?): ImageBitmap? = produceState<ImageBitmap?>(null, path) {
    // A null path yields null without touching IO.
    value = path?.let { withContext(Dispatchers.IO) { loadBitmap(it) } }
}.value

/**
 * Any failure while opening, reading or decoding becomes null, so a missing or broken image is
 * simply not drawn.
 */
private fun loadBitmap(path: String): ImageBitmap? =
    runCatching { SkiaImage.makeFromEncoded(ComicTranslationService.open(path).use { it.readBytes() }).toComposeImageBitmap() }.getOrNull()
