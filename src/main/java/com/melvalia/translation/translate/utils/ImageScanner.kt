/*
 * Walks a directory tree on the IO dispatcher and streams scan events as a Flow: a start event,
 * one progress event per matched image, per-directory counts, and then either the collected paths
 * or an error message.
 */
package com.melvalia.translation.translate.utils

import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

object ImageScanner {
    private val supportedExtensions = setOf("jpg", "jpeg", "png", "webp")
    
    fun scanDirectory(
        directoryPath: String,
        maxFiles: Int
    ): Flow<ScanResult> = flow {
        emit(ScanResult.Started)
        
        try {
            val imageFiles = mutableListOf<String>()
            var scannedCount = 0
            
            // The callback returns false once maxFiles images are collected; a maxFiles of zero or
            // less never stops it.
            scanDirectoryRecursive(directoryPath, onFileFound = { file ->
                if (maxFiles > 0 && imageFiles.size >= maxFiles) {
                    false // Stop scanning
                } else {
                    if (isImageFile(file)) {
                        imageFiles.add(file)
                        // scannedCount is reported before it is incremented, so a first file that
                        // is an image yields Progress(1, 0).
                        emit(ScanResult.Progress(imageFiles.size, scannedCount))
                    }
                    scannedCount++
                    coroutineContext.isActive // Continue while not cancelled
                }
            }, onDirectoryScanned = { path, count ->
                emit(ScanResult.DirectoryScanned(path, count))
            })
            
            emit(ScanResult.Completed(imageFiles))
            
        } catch (e: Exception) {
            // Falls back to a fixed text when the exception has no message.
            emit(ScanResult.Error(e.message ?: "Unknown error occurred"))
        }
    }.flowOn(Dispatchers.IO)
    
    private suspend fun scanDirectoryRecursive(
        directoryPath: String,
        onFileFound: suspend (String) -> Boolean,
        onDirectoryScanned: suspend (String, Int) -> Unit
    ) {
        scanDirectoryImpl(directoryPath, onFileFound, onDirectoryScanned)
    }
    
    private fun isImageFile(filePath: String): Boolean {
        // Takes the text after the last dot and lowercases it, so "a.b.JPG" gives "jpg".
        val extension = filePath.substringAfterLast('.', "").lowercase(Locale.ROOT)
        return extension in supportedExtensions
    }
}
