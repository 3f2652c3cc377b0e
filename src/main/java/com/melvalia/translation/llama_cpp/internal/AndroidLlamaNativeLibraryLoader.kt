/*
 * Loads the native llama runtime libraries into the process, either from the app's own native
 * library directory or from a directory the caller supplies. load works out the directory, then
 * takes a lock. If a directory is already recorded, it returns that one; otherwise it loads each
 * library in list order and records the directory. A custom directory may name its libraries in
 * runtime_info.json and falls back to the bundled list otherwise. Custom files are made
 * non-writable before they are loaded.
 */
package com.melvalia.translation.llama_cpp.internal

import com.melvalia.translation.helper.JsonX
import com.melvalia.translation.helper.Logger
import com.melvalia.translation.kmp.getAppCtx
import java.io.File
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

internal object AndroidLlamaNativeLibraryLoader {
    /**
     * Loaded in this order, base libraries first and the JNI library last.
     */
    private val bundledLibNames =
        listOf(
            "ggml-base",
            "ggml-cpu",
            "ggml",
            "llama",
            "llama-common",
            "mtmd",
            "transtation_llama_jni",
        )

    /**
     * Maps each name to its file name, e.g. "ggml-base" becomes "libggml-base.so". This list is
     * used when a runtime directory has no usable metadata.
     */
    val defaultRuntimeLibFiles: List<String> = bundledLibNames.map { "lib$it.so" }

    /**
     * Matches the layout of runtime_info.json. A missing required_lib_files key falls back to the
     * default file list.
     */
    @Serializable
    private data class RuntimeMetadata(
        @SerialName("required_lib_files")
        val requiredLibFiles: List<String> = defaultRuntimeLibFiles,
    )

    /**
     * Holds the normalized path of the first fully successful load. It is read and written only
     * inside the lock and is never reset.
     */
    private var loadedRuntimePath: String? = null

    /**
     * Returns the directory actually in use. This can differ from the one requested when another
     * directory was loaded first.
     */
    fun load(runtimeDirectory: String?): String {
        val appCtx = getAppCtx()
        // Null or blank input means the app's native library directory. Both forms are normalized
        // so one location always compares equal, e.g. "/data/x/../x/lib" becomes "/data/x/lib".
        val effectiveDir =
            runtimeDirectory?.takeIf { it.isNotBlank() }
                ?.let(::File)
                ?.absoluteFile
                ?.normalize()
                ?.path
                ?: File(appCtx.applicationInfo.nativeLibraryDir.orEmpty()).absoluteFile.normalize().path

        synchronized(this) {
            if (loadedRuntimePath == effectiveDir) {
                return effectiveDir
            }
            // Native libraries can only be loaded once per process
            if (loadedRuntimePath != null) {
                Logger.w(
                    "AndroidLlamaLoader",
                    "native runtime already locked to $loadedRuntimePath, skip reloading $effectiveDir",
                )
                return loadedRuntimePath.orEmpty()
            }

            if (runtimeDirectory.isNullOrBlank()) {
                bundledLibNames.forEach(System::loadLibrary)
            } else {
                val runtimeDir = File(effectiveDir)
                val runtimeLibFiles = resolveRuntimeLibFiles(runtimeDir)
                runtimeLibFiles.forEach { libName ->
                    val libFile = File(effectiveDir, libName)
                    // A missing file throws IllegalArgumentException. Libraries loaded earlier in
                    // this loop stay loaded, but loadedRuntimePath stays null.
                    require(libFile.exists()) {
                        "缺少运行库文件: ${libFile.absolutePath}"
                    }
                    hardenRuntimeFile(libFile)
                    System.load(libFile.absolutePath)
                }
            }

            // Set only after every library has loaded, so an exception above leaves later calls
            // free to try again.
            loadedRuntimePath = effectiveDir
            Logger.i("AndroidLlamaLoader", "llama runtime loaded from $effectiveDir")
            return effectiveDir
        }
    }

    /**
     * Falls back to the default list when runtime_info.json is absent, is not a regular file,
     * cannot be read or parsed, or lists no non-blank names.
     */
    private fun resolveRuntimeLibFiles(runtimeDirectory: File): List<String> {
        val runtimeInfoFile = runtimeDirectory.resolve("runtime_info.json")
        if (!runtimeInfoFile.exists() || !runtimeInfoFile.isFile) {
            return defaultRuntimeLibFiles
        }

        return runCatching {
            JsonX.formatter.decodeFromString(RuntimeMetadata.serializer(), runtimeInfoFile.readText()).requiredLibFiles
                .filter { it.isNotBlank() }
        }.onFailure { e ->
            Logger.w("AndroidLlamaLoader", "parse runtime metadata failed: ${runtimeInfoFile.absolutePath}", e)
        }.getOrDefault(defaultRuntimeLibFiles).ifEmpty { defaultRuntimeLibFiles }
    }

    /**
     * Skips files it cannot write, such as ones already read-only. Otherwise it removes write
     * permission for everyone and grants read and execute to the owner. If any of these changes is
     * refused, it logs a warning but does not fail.
     */
    private fun hardenRuntimeFile(file: File) {
        if (!file.canWrite()) {
            return
        }
        val writableDisabled = file.setWritable(false, false)
        val readableEnabled = file.setReadable(true, true)
        val executableEnabled = file.setExecutable(true, true)
        if (!writableDisabled || !readableEnabled || !executableEnabled) {
            Logger.w(
                "AndroidLlamaLoader",
                "failed to harden runtime file permissions: ${file.absolutePath}, readable=$readableEnabled executable=$executableEnabled writableDisabled=$writableDisabled",
            )
        }
    }
}
