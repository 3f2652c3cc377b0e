/*
 * Pulls image files out of zip and cbz archives as a cold flow of progress events.
 * FileExtractorFactory picks an extractor from the file's extension. extractZip emits Started,
 * then one Progress per image written, then Completed with the written paths. All of this runs on
 * the IO dispatcher, and only once the flow is collected. Errors such as an unreadable archive or
 * a missing output folder reach the collector as exceptions from collection.
 */
package com.melvalia.translation.translate.utils

import java.io.File
import java.util.Locale
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * The events an extraction emits, from start through each written image to the finished list.
 */
sealed class ExtractionResult {
    data object Started : ExtractionResult()
    data class Progress(val extractedImages: Int, val totalFiles: Int, val currentFileName: String) : ExtractionResult()
    data class Completed(val imageFiles: List<String>) : ExtractionResult()
    data class Error(val message: String) : ExtractionResult()
}

fun interface FileExtractor {
    /** Extracts at most [maxImages] images of the archive at [filePath] into [outputDir], in name order. */
    fun extractImages(filePath: String, outputDir: String, maxImages: Int): Flow<ExtractionResult>
}

object FileExtractorFactory {
    private val imageExtensions = setOf("jpg", "jpeg", "png", "webp")

    /** The extractor for the archive's type (zip and cbz), or null for any other file. */
    fun getExtractor(filePath: String): FileExtractor? =
        when (filePath.substringAfterLast('.', "").lowercase(Locale.ROOT)) {
            "zip", "cbz" -> FileExtractor(::extractZip)
            else -> null
        }

    private fun extractZip(filePath: String, outputDir: String, maxImages: Int): Flow<ExtractionResult> = flow {
        emit(ExtractionResult.Started)
        val extracted = mutableListOf<String>()
        // use closes the archive on every exit, including failure and cancellation.
        ZipFile(filePath).use { zip ->
            val images = zip.entries().asSequence()
                .filter { !it.isDirectory && it.name.substringAfterLast('.', "").lowercase(Locale.ROOT) in imageExtensions }
                .sortedBy { it.name }
                .take(if (maxImages > 0) maxImages else Int.MAX_VALUE)
                .toList()
            images.forEachIndexed { index, entry ->
                currentCoroutineContext().ensureActive()
                // Flattened, with the position first, so names from different folders cannot collide.
                val target = File(outputDir, "%04d_%s".format(index, entry.name.substringAfterLast('/')))
                zip.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
                extracted += target.absolutePath
                // Counts written files against the capped total. For example, the second of ten
                // images emits Progress(2, 10, name).
                emit(ExtractionResult.Progress(extracted.size, images.size, entry.name))
            }
        }
        emit(ExtractionResult.Completed(extracted))
    }.flowOn(Dispatchers.IO)
}
