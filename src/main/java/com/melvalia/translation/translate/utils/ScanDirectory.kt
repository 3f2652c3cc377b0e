package com.melvalia.translation.translate.utils

import java.io.File

/**
 * Walks [directoryPath] depth first, files before subfolders, in name order. Each file goes to
 * [onFileFound]; `false` from it stops the whole walk. Each folder, once its files are done, goes to
 * [onDirectoryScanned] with its file count. The callbacks run in the caller's coroutine.
 */
suspend fun scanDirectoryImpl(
    directoryPath: String,
    onFileFound: suspend (String) -> Boolean,
    onDirectoryScanned: suspend (String, Int) -> Unit,
) {
    suspend fun walk(dir: File): Boolean {
        // listFiles gives null for a folder it cannot list. That folder is skipped and the walk
        // goes on.
        val entries = dir.listFiles()?.sortedBy { it.name } ?: return true
        val files = entries.filter { it.isFile }
        for (file in files) {
            if (!onFileFound(file.absolutePath)) return false
        }
        onDirectoryScanned(dir.absolutePath, files.size)
        // all() stops at the first false, so a stop inside one subfolder also skips its later
        // siblings.
        return entries.filter { it.isDirectory }.all { walk(it) }
    }
    val root = File(directoryPath)
    require(root.isDirectory) { "Not a folder: $directoryPath" }
    walk(root)
}
