/*
 * Holds the state of a new comic project as Compose state, so the setup screen recomposes when any
 * of it changes. Folder scans and archive extractions run as cancellable jobs in viewModelScope
 * and report through scanProgress and extractionProgress. Picked images join selectedImages
 * through addSelectedImages, which also starts their analysis. createProject reads this state
 * once, copies the files into the project's folder and writes the project and its images to the
 * database.
 */
package com.melvalia.translation.translate.ui.comic

import android.graphics.BitmapFactory
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvalia.translation.database.ComicImages
import com.melvalia.translation.database.ComicProjects
import com.melvalia.translation.helper.CacheManager
import com.melvalia.translation.translate.Language
import com.melvalia.translation.translate.database.getAppDB
import com.melvalia.translation.translate.database.getComicTransDao
import com.melvalia.translation.translate.ui.comic.data.ImageStatus
import com.melvalia.translation.translate.ui.comic.data.ProjectStatus
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The progress of making a project from the picked images. */
data class CreationProgress(
    val currentStep: String = "",
    val processedImages: Int = 0,
    val totalImages: Int = 0,
    val currentFile: String = "",
)

/** A new comic project: its images picked from a folder or an archive, its name and languages. */
class ComicProjectSetupViewModel : ViewModel() {
    /**
     * Written only through updateProjectName; createProject replaces a blank name.
     */
    var projectName by mutableStateOf("")
        private set
    var sourceLanguage by mutableStateOf(Language.JAPANESE)
        private set
    var targetLanguage by mutableStateOf(Language.CHINESE)
        private set
    /**
     * Original image URIs in pick order; this order becomes each stored image's index.
     */
    var selectedImages by mutableStateOf(emptyList<String>())
        private set
    /**
     * Holds original URIs, not copied paths, so createProject matches images against it by their
     * original URI.
     */
    var skippedImageUris by mutableStateOf(emptySet<String>())
    /**
     * Has a public setter; while it is above zero the screen shows its progress bar.
     */
    var analyzingCount by mutableStateOf(0)

    var scanning by mutableStateOf(false)
    var scanProgress by mutableStateOf<ScanProgress?>(null)
    var extracting by mutableStateOf(false)
    var extractionProgress by mutableStateOf<ExtractionProgress?>(null)
    var extractionDir: File? = null
    /**
     * Non-null from the start of createProject until it returns; the screen disables the create
     * button meanwhile.
     */
    var creationProgress by mutableStateOf<CreationProgress?>(null)

    /**
     * Kept so that cancelScan can stop the scan that was started last.
     */
    private var scanJob: Job? = null
    private var extractionJob: Job? = null

    fun updateProjectName(name: String) {
        projectName = name
    }

    fun updateSourceLanguage(language: Language) {
        sourceLanguage = language
    }

    fun updateTargetLanguage(language: Language) {
        targetLanguage = language
    }

    /** Looks for images in the folder at [folderPath] and adds them. */
    fun scanFolder(folderPath: String) {
        scanning = true
        // Progress starts at the picked folder with nothing found, so the screen has a line to
        // show at once.
        scanProgress = ScanProgress(currentPath = folderPath)
        scanJob = viewModelScope.launch { scanFolderInBackground(folderPath) }
    }

    fun cancelScan() {
        scanJob?.cancel()
        // scanProgress is left as it was, so the screen keeps showing the last progress line after
        // cancelling.
        scanning = false
    }

    /** Extracts the images of the archive at [filePath] and adds them. */
    fun extractFile(filePath: String) {
        extracting = true
        extractionProgress = ExtractionProgress()
        extractionJob = viewModelScope.launch { extractFileInBackground(filePath) }
    }

    fun cancelExtraction() {
        extractionJob?.cancel()
        extracting = false
    }

    /** Adds the images not picked yet, and marks those with nothing to translate as skipped. */
    fun addSelectedImages(imageUris: List<String>) {
        // Only URIs not already picked are added. For example, picked [a, b] and input [b, c] give
        // added [c] and picked [a, b, c].
        val added = imageUris.filter { it !in selectedImages }
        selectedImages = selectedImages + added
        // Only the new URIs are analysed, in a coroutine, so this returns at once.
        viewModelScope.launch { analyzeNewImagesBody(added) }
    }

    fun removeImages(imageUris: Set<String>) {
        // Subtracting a set from the list drops every occurrence of each URI, and their skip marks
        // go too.
        selectedImages = selectedImages - imageUris
        skippedImageUris = skippedImageUris - imageUris
    }

    /** Skips the given images, or takes them all back in when all of them are skipped already. */
    fun toggleSkipImages(imageUris: Set<String>) {
        // Example: with skipped {a}, toggling {a, b} adds b and gives {a, b}, and toggling {a, b}
        // again removes both. An empty set is contained in any set, so toggling it changes
        // nothing.
        skippedImageUris = if (skippedImageUris.containsAll(imageUris)) skippedImageUris - imageUris
        else skippedImageUris + imageUris
    }

    fun unselectAllImages() {
        selectedImages = emptyList()
        skippedImageUris = emptySet()
    }

    /**
     * Copies the picked images into the project's folder and stores the project with them, in
     * their order; skipped images are stored as SKIPPED. Null when no image is picked.
     */
    suspend fun createProject(): String? {
        // A snapshot, so picks changed during creation do not shift the indices or counts.
        val images = selectedImages
        if (images.isEmpty()) return null
        val projectId = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        creationProgress = CreationProgress(totalImages = images.size)
        val stored = withContext(Dispatchers.IO) {
            // Each project gets its own folder, named by its random id.
            val dir = File(CacheManager.fileDir, "comic/$projectId").apply { mkdirs() }
            images.mapIndexed { index, uri ->
                val source = File(uri.removePrefix("file://"))
                // Index 3 and page.jpg give 0003_page.jpg. The zero-padded prefix keeps names
                // unique and in pick order even when two folders hold files of the same name.
                val target = File(dir, "%04d_%s".format(index, source.name))
                // An IO error here throws out of createProject before anything is written to the
                // database.
                source.copyTo(target, overwrite = true)
                updateCompressProgress(index + 1, images.size, source.name)
                target.absolutePath
            }
        }
        val project = ComicProjects(
            id = projectId,
            name = projectName.ifBlank { File(images.first()).parentFile?.name ?: projectId },
            sourceLanguageId = sourceLanguage.id,
            targetLanguageId = targetLanguage.id,
            imageUris = stored,
            createTime = now,
            updateTime = now,
            completedCount = images.count { it in skippedImageUris },
            totalCount = images.size,
            status = ProjectStatus.PENDING,
        )
        val dao = getComicTransDao(getAppDB())
        withContext(Dispatchers.IO) {
            // The project and all of its image rows are written in one database transaction.
            getAppDB().comicQueries.transaction {
                dao.upsertProject(project)
                stored.forEachIndexed { index, path ->
                    val skipped = images[index] in skippedImageUris
                    // Only the size is read, without decoding pixels; if the file cannot be
                    // decoded, outWidth and outHeight are -1.
                    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(path, it) }
                    dao.insertImage(
                        ComicImages(
                            id = UUID.randomUUID().toString(),
                            projectId = projectId,
                            originalUri = path,
                            translatedUri = null,
                            index = index,
                            status = if (skipped) ImageStatus.SKIPPED else ImageStatus.PENDING,
                            progress = 0f,
                            errorMessage = null,
                            createTime = now,
                            updateTime = now,
                            originalWidth = bounds.outWidth,
                            originalHeight = bounds.outHeight,
                            translatedWidth = 0,
                            translatedHeight = 0,
                        )
                    )
                }
            }
        }
        // Clearing it hides the progress bar and re-enables the create button.
        creationProgress = null
        return projectId
    }
}
