/*
 * Lists the stored comic projects as cards in an adaptive grid and opens the setup or detail
 * screen through the nav controller. collectAsPagedList turns a paged flow into a size and an
 * indexed getter, and each read by index reports the access to the paging presenter so that
 * further pages load. Renaming and deleting each go through a dialog whose open state is the
 * project it is for. Confirming calls the view model, and closing sets that state back to null.
 * Each card's cover keeps its first image's stored aspect ratio while the bitmap loads.
 */
package com.melvalia.translation.translate.ui.comic

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import com.melvalia.translation.database.ComicProjects
import com.melvalia.translation.kmp.NavController
import com.melvalia.translation.kmp.viewModel
import com.melvalia.translation.translate.ui.comic.ComposableSingletonsComicTransMainScreen as Slots
import com.melvalia.translation.translate.ui.comic.route.ComicTransScreen
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** The comic projects, newest first, with the way to a new one. */
@Composable
fun ComicTransMainScreen(navController: NavController) {
    val viewModel = viewModel<ComicTransMainViewModel>()
    // While examples load, the bar shows and the empty-state button is held back.
    val loadingExamples by viewModel.isLoadingExamples.collectAsState()
    val projects = viewModel.recentProjects.collectAsPagedList()
    // The project a dialog is open for; null means no dialog is shown.
    var renaming by remember { mutableStateOf<ComicProjects?>(null) }
    var deleting by remember { mutableStateOf<ComicProjects?>(null) }
    Scaffold(floatingActionButton = {
        ExtendedFloatingActionButton(
            onClick = { navController.navigate(ComicTransScreen.ProjectSetup.route) },
            icon = Slots.addIcon,
            text = Slots.newProjectText,
        )
    }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            if (loadingExamples) LinearProgressIndicator(Modifier.fillMaxWidth())
            // Shown only when no project is loaded and no example load is running.
            if (projects.size == 0 && !loadingExamples) {
                TextButton({ navController.navigate(ComicTransScreen.ProjectSetup.route) }, content = Slots.startNewProjectButtonText)
            }
            // Adaptive cells fit as many columns of at least 160 dp as the width allows.
            LazyVerticalStaggeredGrid(StaggeredGridCells.Adaptive(160.dp), Modifier.fillMaxSize().padding(8.dp)) {
                // Items are read by index, so each read goes through the presenter; null entries,
                // not yet loaded, draw nothing.
                items(projects.size) { index ->
                    projects[index]?.let { project ->
                        ProjectCard(project, viewModel, { navController.navigate(ComicTransScreen.ProjectDetail(project.id).route) },
                            { renaming = project }, { deleting = project })
                    }
                }
                item(span = StaggeredGridItemSpan.FullLine, content = Slots.spacerItem)
            }
        }
    }
    renaming?.let { project ->
        var name by remember(project.id) { mutableStateOf(project.name) }
        AlertDialog(
            onDismissRequest = { renaming = null },
            icon = Slots.editIconSecond,
            title = Slots.renameProjectText,
            text = { OutlinedTextField(name, { name = it }, label = Slots.projectNameText, singleLine = true) },
            confirmButton = {
                TextButton({ viewModel.renameProject(project.id, name); renaming = null }, content = Slots.confirmButtonText)
            },
            dismissButton = { TextButton({ renaming = null }, content = Slots.cancelButtonTextSecond) },
        )
    }
    deleting?.let { project ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            icon = Slots.deleteIconSecond,
            title = Slots.deleteProjectText,
            text = { Text(project.name) },
            confirmButton = {
                TextButton({ viewModel.deleteProject(project.id); deleting = null }, content = Slots.deleteButtonText)
            },
            dismissButton = { TextButton({ deleting = null }, content = Slots.cancelButtonText) },
        )
    }
}

/**
 * A project card shows a cover sized from the first image's stored size, the name with a rename
 * and delete menu, and the completed count with a bar.
 */
@Composable
private fun ProjectCard(project: ComicProjects, viewModel: ComicTransMainViewModel, onOpen: () -> Unit, onRename: () -> Unit, onDelete: () -> Unit) {
    // Whether this card's menu is open; each card keeps its own.
    var menu by remember { mutableStateOf(false) }
    Card(Modifier.padding(4.dp).fillMaxWidth().clickable(onClick = onOpen)) {
        // The cover is the first image, sized with its stored size.
        project.imageUris.firstOrNull()?.let { uri ->
            val (width, height) = remember(uri) { viewModel.getImageSizeByUrl(uri) }
            val cover = rememberBitmap(uri)
            // Both sides are raised to at least 1 because aspectRatio needs a positive ratio, so a
            // size of 0 or below gives a ratio of 1; 800 by 1200 gives about 0.67.
            Box(Modifier.fillMaxWidth().aspectRatio(width.coerceAtLeast(1).toFloat() / height.coerceAtLeast(1))) {
                // The box holds the space until the bitmap arrives, so cards keep their size while
                // covers load.
                if (cover != null) Image(cover, project.name, Modifier.fillMaxSize())
            }
        }
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Row {
                Text(project.name, Modifier.weight(1f))
                Text("⋮", Modifier.clickable { menu = true })
                DropdownMenu(menu, { menu = false }) {
                    DropdownMenuItem(Slots.renameText, { menu = false; onRename() }, leadingIcon = Slots.editIcon)
                    DropdownMenuItem(Slots.deleteText, { menu = false; onDelete() }, leadingIcon = Slots.deleteIconError)
                }
            }
            Text("${project.completedCount}/${project.totalCount} · ${project.status}")
            LinearProgressIndicator(
                progress = { if (project.totalCount > 0) project.completedCount.toFloat() / project.totalCount else 0f },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/** The pages of this flow as they load; reading an item asks for the pages after it. */
@Composable
private fun <T : Any> Flow<PagingData<T>>.collectAsPagedList(): PagedList<T> {
    // One presenter per flow instance; a new flow gets a new presenter and starts over.
    val presenter = remember(this) {
        object : PagingDataPresenter<T>() {
            /**
             * Events are ignored, since the caller rereads the whole snapshot on each page update.
             */
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) = Unit
        }
    }
    // Reset when the presenter changes; its size is what the grid uses as the item count.
    var snapshot by remember(presenter) { mutableStateOf(presenter.snapshot()) }
    LaunchedEffect(presenter) {
        // Each page update replaces the snapshot, which recomposes the caller with the new size.
        launch { presenter.onPagesUpdatedFlow.collect { snapshot = presenter.snapshot() } }
        // A new PagingData cancels the collection of the previous one before it is presented.
        collectLatest { presenter.collectFrom(it) }
    }
    return PagedList(presenter, snapshot)
}

/**
 * Built again on each recomposition: size is fixed from the snapshot, while get reads the live
 * presenter.
 */
private class PagedList<T : Any>(private val presenter: PagingDataPresenter<T>, snapshot: List<T?>) {
    val size = snapshot.size

    /**
     * Reads through the presenter instead of the snapshot, so the access is reported and pages
     * near it load.
     */
    operator fun get(index: Int): T? = presenter[index]
}
