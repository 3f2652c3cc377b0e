/*
 * Manages a downloadable native llama runtime for the device's ABI. It scans per-ABI version
 * directories under the app's files directory, asks a remote lookup for the newest runtime,
 * downloads and checks archives through the LlamaCpp engine, and prunes older versions. It
 * publishes one combined install state as a StateFlow for the UI. installOrUpdate,
 * clearAllRuntimes and every refresh run under a single Mutex, so scanning, downloading and
 * deleting do not overlap. Each of these operations ends in refreshInternal, which rebuilds the
 * state from disk and remote data. On failure, recoverFromOperationFailure refreshes the state,
 * records the error and rethrows it.
 */
package com.melvalia.compose.ai.local.runtime

import android.os.Build
import com.melvalia.translation.AppConfig
import com.melvalia.translation.helper.JsonX
import com.melvalia.translation.helper.Logger
import com.melvalia.translation.helper.handler.toastOnUi
import com.melvalia.translation.kmp.appCtx
import com.melvalia.translation.llama_cpp.LlamaCpp
import com.melvalia.translation.llama_cpp.LlamaRuntimeDownloadRequest
import com.melvalia.translation.llama_cpp.internal.AndroidLlamaNativeLibraryLoader
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

object LocalLlamaRuntimeManager {
    /**
     * The SupervisorJob keeps one failed launched refresh from cancelling the scope, so later
     * refresh calls can still start; the IO dispatcher suits the file and network work done here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Kotlin's Mutex is not reentrant, so code already holding it must not call another locked
     * entry point; resolveRuntimeDirectory releases it before it calls installOrUpdate.
     */
    private val operationMutex = Mutex()
    /**
     * Default library file names. They are used when runtime metadata lists none, and to decide
     * whether the app package already ships a bundled runtime.
     */
    private val requiredLibFiles = AndroidLlamaNativeLibraryLoader.defaultRuntimeLibFiles

    /**
     * Starts as REFRESHING so observers see a busy state until the first refreshInternal replaces
     * the whole value.
     */
    private val _state = MutableStateFlow(
        LlamaRuntimeInstallState(
            busyAction = LlamaRuntimeBusyAction.REFRESHING,
            statusMessage = "正在检查本地运行时…",
        )
    )
    val state: StateFlow<LlamaRuntimeInstallState> = _state

    init {
        // The first access to the object starts a background scan and remote lookup.
        refresh(forceRemote = true)
    }

    /**
     * 安装或更新本地 llama 运行时。
     */
    suspend fun installOrUpdate(
        onProgress: (Float?, String) -> Unit,
    ): String = operationMutex.withLock {
        // The ABI is checked outside the try block, so an unsupported device throws at once
        // without going through failure recovery or touching the state.
        val abi = resolveCurrentAbi()
            ?: throw IllegalStateException("当前设备 ABI 不受支持：${Build.SUPPORTED_ABIS.joinToString()}")
        try {
            onProgress(null, "正在准备下载…")
            // Marks the state busy and clears any earlier error before the network work begins.
            updateBusy(LlamaRuntimeBusyAction.DOWNLOADING, "")
            val localCompatible = findInstalledRuntimes(abi).filter(InstalledRuntime::isCompatibleWithCurrentApp)
            // Defaults to 0 when no compatible runtime is installed; this value is passed to the
            // remote lookup as the current version.
            val localVersionCode = localCompatible.maxOfOrNull(InstalledRuntime::runtimeVersionCode) ?: 0
            // Remote data without a version code or with a blank archive URL counts as nothing to
            // install. Unlike in refreshInternal, a failed lookup here propagates to the catch
            // block.
            val runtimeInfo = fetchRemoteRuntimeInfo(abi, localVersionCode)?.takeIf {
                it.runtimeVersionCode != null && it.archiveUrl.isNotBlank()
            } ?: error("当前 ABI 暂无可安装的运行时")
            // downloadRuntime fails if the unpacked directory lacks required libraries, so
            // reaching the next line means the new version directory is complete.
            val installedDirectory = downloadRuntime(runtimeInfo, abi, onProgress)
            // Keeps only the newest compatible version and deletes every other recognized version
            // directory, including the one replaced by this download.
            cleanupOldVersionsInternal(abi)
            onProgress(null, "")
            // The state is rebuilt with preserveError false, so a successful install clears any
            // earlier error message.
            val refreshedState = refreshInternal(
                forceRemote = true,
                busyAction = LlamaRuntimeBusyAction.NONE,
                preserveError = false,
            )
            val installed = refreshedState.installedRuntime
            // installedRuntime holds only a valid directory whose metadata range admits the
            // current app version. Null here means the fresh download failed one of those checks.
            if (installed == null) {
                val errorMessage =
                    "运行时下载完成但未识别为已安装，abi=${abi}, installedDirectory=${installedDirectory}"
                Logger.e("LocalLlamaRuntimeMgr", errorMessage)
                appCtx.toastOnUi("运行时已下载，但安装识别失败，请查看日志")
                error(errorMessage)
            }
            installed.directory
        } catch (t: Throwable) {
            onProgress(null, "")
            // The message depends on whether a runtime is still installed after the refresh, i.e.
            // whether an older version survived the failed update.
            recoverFromOperationFailure(t) { recoveredState ->
                if (recoveredState.isInstalled) {
                    "本地运行时更新失败，可重试"
                } else {
                    "本地运行时下载失败，请重试"
                }
            }
        }
    }

    /**
     * 查找当前 ABI 下所有已安装运行时。
     */
    private fun findInstalledRuntimes(abi: String): List<InstalledRuntime> {
        // Each ABI has its own root, e.g. files/llama/runtime/arm64-v8a, with one subdirectory per
        // version.
        val root = runtimeRootDirectory(abi)
        if (!root.exists() || !root.isDirectory) return emptyList()
        // listFiles returns null on an I/O error, and orEmpty turns that into an empty list. A
        // directory is dropped if its metadata is missing or unparsable, if it has no version
        // code, or if libraries are missing. The newest version comes first.
        return root.listFiles()
            ?.filter(File::isDirectory)
            ?.mapNotNull(::toInstalledRuntimeOrNull)
            ?.filter { isRuntimeDirectoryValid(it.directory) }
            ?.sortedByDescending { it.runtimeVersionCode }
            .orEmpty()
    }

    /**
     * 检查运行时目录是否完整可用。
     */
    private fun isRuntimeDirectoryValid(
        directory: File,
    ): Boolean {
        // The metadata file is optional here. If it is absent or fails to parse, the check falls
        // back to the default library list instead of failing.
        val runtimeInfo = directory.resolve("runtime_info.json")
            .takeIf(File::exists)
            ?.let {
                runCatching {
                    JsonX.formatter.decodeFromString<LlamaRuntimeInfo>(it.readText())
                }.onFailure { throwable ->
                    Logger.w("LocalLlamaRuntimeMgr", "parse runtime metadata failed: ${it.absolutePath}", throwable)
                }.getOrNull()
            }
        // An explicitly empty list in the metadata also falls back to the defaults. For example,
        // required_lib_files: [] still requires every default library file.
        val expectedLibs = runtimeInfo?.requiredLibFiles.orEmpty()
            .ifEmpty { requiredLibFiles }
        val missingLibs = expectedLibs.filter { libFile ->
            !directory.resolve(libFile).exists()
        }
        // For a missing directory every library counts as missing, so the result is false either
        // way; the existence checks are kept for the log below.
        val valid = directory.exists() &&
            directory.isDirectory &&
            missingLibs.isEmpty()
        if (!valid) {
            // The warning lists the expected, missing and present files, so a partial unpack can
            // be diagnosed from logs alone.
            Logger.w(
                "LocalLlamaRuntimeMgr",
                "isRuntimeDirectoryValid=false: dir=${directory.absolutePath}, metaExists=${directory.resolve("runtime_info.json").exists()}, expectedLibs=${expectedLibs.joinToString(prefix = "[", postfix = "]")}, missingLibs=${missingLibs.joinToString(prefix = "[", postfix = "]")}, files=${(directory.listFiles() ?: emptyArray()).joinToString(prefix = "[", postfix = "]") { it.name }}",
            )
        }
        return valid
    }

    /**
     * 将运行时目录解析为已安装运行时对象。
     */
    private fun toInstalledRuntimeOrNull(
        directory: File,
    ): InstalledRuntime? {
        val infoFile = directory.resolve("runtime_info.json")
        // Yields null in three cases: runtime_info.json is absent (let is skipped), it fails to
        // parse (logged), or it lacks runtime_version_code.
        val runtimeInfo = runCatching {
            infoFile.takeIf(File::exists)?.let {
                JsonX.formatter.decodeFromString<LlamaRuntimeInfo>(it.readText())
            }
        }.onFailure { throwable ->
            Logger.w("LocalLlamaRuntimeMgr", "parse runtime metadata failed: ${infoFile.absolutePath}", throwable)
        }.getOrNull() ?: return null
        val runtimeVersionCode = runtimeInfo.runtimeVersionCode ?: return null
        return InstalledRuntime(
            runtimeVersionCode = runtimeVersionCode,
            directory = directory,
            runtimeInfo = runtimeInfo,
        )
    }

    /**
     * 下载并安装运行时到本地目录。
     */
    private suspend fun downloadRuntime(
        runtimeInfo: LlamaRuntimeInfo,
        abi: String,
        onProgress: (Float?, String) -> Unit,
    ): String {
        // Cannot throw when called from installOrUpdate, which already filtered out remote data
        // without a version code.
        val runtimeVersionCode = requireNotNull(runtimeInfo.runtimeVersionCode)
        // A blank version name falls back to the number, so version 12 with no name is installed
        // in directory "12_12".
        val runtimeVersionName = runtimeInfo.runtimeVersionName.ifBlank { runtimeVersionCode.toString() }
        // Example: version 12 named "b1.0 beta" goes to <root>/12_b1.0_beta. Different names for
        // the same code therefore get separate directories.
        val outputDirectory = runtimeRootDirectory(abi)
            .resolve("${runtimeVersionCode}_${sanitizeForFileName(runtimeVersionName)}")
        // The archive is cached per ABI and version code, e.g.
        // cache/llama/runtime-archives/x86_64/12.zip.
        val archiveFile = runtimeArchiveFile(abi, runtimeVersionCode)
        Logger.i(
            "LocalLlamaRuntimeMgr",
            "downloadRuntime: abi=$abi, versionCode=$runtimeVersionCode, versionName=$runtimeVersionName, outputDirectory=${outputDirectory.absolutePath}, archiveFile=${archiveFile.absolutePath}",
        )

        LlamaCpp.engine()
            .downloadRuntime(
                LlamaRuntimeDownloadRequest(
                    url = runtimeInfo.archiveUrl,
                    outputDirectory = outputDirectory.absolutePath,
                    archivePath = archiveFile.absolutePath,
                    expectedBytes = runtimeInfo.archiveSize,
                    md5 = runtimeInfo.archiveMd5,
                    consumeArchive = true,
                ),
            )
            .collect { progress ->
                // 将下载进度转发给调用方
                val stepText = progress.step.name.lowercase().replace('_', ' ')
                when {
                    // A percentage strictly between 0 and 100 with a known positive total gives a
                    // determinate fraction. For example, 45 becomes 0.45 with text like "step:
                    // 450/1000".
                    progress.progress in 1..99 && (progress.totalBytes ?: 0) > 0 -> {
                        onProgress(
                            progress.progress / 100f,
                            "$stepText: ${progress.downloadedBytes}/${progress.totalBytes}"
                        )
                    }
                    // A value of 0, or a percentage with no known total, is reported as
                    // indeterminate progress with only the step name.
                    progress.progress in 0..99 -> {
                        onProgress(
                            null,
                            stepText
                        )
                    }
                    else -> {
                        // Values of 100 or more, or below 0, clear the progress text.
                        onProgress(
                            null,
                            ""
                        )
                    }
                }
            }

        // Validation runs before the remote metadata is written. It therefore uses any
        // runtime_info.json from the archive, or the default library list. The require failure is
        // an IllegalArgumentException, which installOrUpdate's catch handles.
        require(isRuntimeDirectoryValid(outputDirectory)) {
            "下载后的运行时目录不完整：${outputDirectory.absolutePath}"
        }
        // Writes the remote metadata into the directory, overwriting any copy from the archive.
        // Later scans read the version code and the app-version range from this file.
        outputDirectory.resolve("runtime_info.json").writeText(JsonX.formatter.encodeToString(runtimeInfo))
        return outputDirectory.absolutePath
    }

    /**
     * 手动触发本地运行时状态刷新。
     */
    fun refresh(forceRemote: Boolean) {
        // Returns immediately; the refresh runs later on the IO scope and waits for any operation
        // holding the mutex.
        scope.launch {
            operationMutex.withLock {
                refreshInternal(
                    forceRemote = forceRemote,
                    busyAction = LlamaRuntimeBusyAction.NONE,
                    preserveError = false,
                )
            }
        }
    }

    /**
     * 解析可用的运行时目录，必要时触发自动下载。
     */
    suspend fun resolveRuntimeDirectory(
        preferredDirectory: String = "",
        allowAutoDownload: Boolean = true,
    ): String? {
        // An explicit directory skips the mutex, the state update and any download. It is only
        // checked for the required library files, and an invalid path throws
        // IllegalArgumentException.
        val preferred = preferredDirectory.trim()
        if (preferred.isNotBlank()) {
            val directory = File(preferred)
            require(isRuntimeDirectoryValid(directory)) {
                "指定的运行时目录无效：${directory.absolutePath}"
            }
            return directory.absolutePath
        }

        // Keeps the current error message so a failure shown earlier is not wiped by this lookup.
        // The lock is released when this block ends.
        val snapshot = operationMutex.withLock {
            refreshInternal(
                forceRemote = true,
                busyAction = LlamaRuntimeBusyAction.NONE,
                preserveError = true,
            )
        }
        // The newest valid, compatible downloaded runtime takes priority over the bundled one.
        snapshot.installedRuntime?.directory
            ?.takeIf(String::isNotBlank)
            ?.let { return it }
        // Null tells the caller that no downloaded directory is needed, because the bundled
        // libraries are present in nativeLibraryDir.
        if (snapshot.bundledRuntimeAvailable) return null
        if (allowAutoDownload && snapshot.canInstallOrUpdate) {
            // The mutex is free again at this point; installOrUpdate takes it itself. Progress
            // updates are discarded here.
            return installOrUpdate { _, _ -> }
        }
        // Reached when nothing is installed, nothing is bundled, and either auto-download is off
        // or the remote has no installable version.
        error("当前设备首次使用本地模型需要先下载 llama 运行时")
    }

    /**
     * 清理当前 ABI 的全部运行时目录。
     */
    suspend fun clearAllRuntimes(): Int = operationMutex.withLock {
        // On an unsupported ABI nothing is deleted and the state is left as it was.
        val abi = resolveCurrentAbi() ?: return 0
        try {
            updateBusy(LlamaRuntimeBusyAction.CLEANING, "")
            val runtimes = findInstalledRuntimes(abi)
            var deletedCount = 0
            // Only recognized, valid version directories are counted.
            runtimes.forEach { runtime ->
                if (runtime.directory.deleteRecursively()) {
                    deletedCount++
                }
            }
            // Removing the whole ABI root also deletes incomplete or unrecognized leftovers, which
            // are not part of the returned count.
            runtimeRootDirectory(abi).deleteRecursively()
            refreshInternal(
                forceRemote = true,
                busyAction = LlamaRuntimeBusyAction.NONE,
                preserveError = false,
            )
            deletedCount
        } catch (t: Throwable) {
            recoverFromOperationFailure(t) { state ->
                if (state.installedRuntimeCount > 0) "本地运行时删除失败，可重试" else "清理本地运行时失败，请重试"
            }
        }
    }

    /**
     * 清理旧版本运行时，仅保留兼容当前应用的最新版本。
     */
    private fun cleanupOldVersionsInternal(abi: String): Int {
        // Scans only directories that findInstalledRuntimes accepts, so incomplete directories are
        // left alone.
        val runtimes = findInstalledRuntimes(abi)
        // Empty when no runtime is compatible. No absolute path equals "", so every recognized
        // version is then deleted.
        val keepDirectory = runtimes.filter(InstalledRuntime::isCompatibleWithCurrentApp).maxByOrNull(InstalledRuntime::runtimeVersionCode)?.directory?.absolutePath.orEmpty()
        var deletedCount = 0
        // Example: versions 10 and 12 are compatible and 14 is not. Directory 12 is kept, and 10
        // and 14 are deleted.
        runtimes
            .filter { it.directory.absolutePath != keepDirectory }
            .forEach { runtime ->
                if (runtime.directory.deleteRecursively()) {
                    deletedCount++
                }
            }
        return deletedCount
    }

    /**
     * 重新扫描本地状态并合并远端版本信息。
     */
    private suspend fun refreshInternal(
        forceRemote: Boolean,
        busyAction: LlamaRuntimeBusyAction,
        preserveError: Boolean,
    ): LlamaRuntimeInstallState {
        // On an unsupported ABI the state is built here without any scan or remote lookup;
        // readiness then depends only on the bundled libraries.
        val currentAbi = resolveCurrentAbi()
        if (currentAbi == null) {
            val unsupportedState = LlamaRuntimeInstallState(
                abi = Build.SUPPORTED_ABIS.firstOrNull().orEmpty(),
                bundledRuntimeAvailable = hasBundledRuntime(),
                isCompatible = false,
                isReady = hasBundledRuntime(),
                busyAction = busyAction,
                statusMessage = "当前设备暂不支持本地 llama 运行时",
                errorMessage = "当前设备 ABI 不受支持：${Build.SUPPORTED_ABIS.joinToString()}",
            )
            _state.value = unsupportedState
            return unsupportedState
        }

        val installedRuntimes = findInstalledRuntimes(currentAbi)
        val compatibleInstalledRuntime = installedRuntimes
            .filter(InstalledRuntime::isCompatibleWithCurrentApp)
            .maxByOrNull(InstalledRuntime::runtimeVersionCode)
        // A failed lookup, for example while offline, is logged and treated as no remote data. The
        // local state still updates, and canInstallOrUpdate becomes false.
        val remoteRuntime = runCatching {
            fetchRemoteRuntimeInfo(
                abi = currentAbi,
                currentRuntimeVersionCode = compatibleInstalledRuntime?.runtimeVersionCode ?: 0,
            )
        }.onFailure { throwable ->
            Logger.w("LocalLlamaRuntimeMgr", "fetchRemoteRuntimeInfo failed", throwable)
        }.getOrNull()

        // The directory the engine has already loaded, or empty if none; it is used to detect when
        // a restart is needed.
        val loadedRuntimeDirectory = LlamaCpp.engine().runtimeDirectory.orEmpty()

        val nextState = buildInstallState(
            currentAbi = currentAbi,
            installedRuntime = compatibleInstalledRuntime,
            installedRuntimeCount = installedRuntimes.size,
            remoteRuntime = remoteRuntime,
            bundledRuntimeAvailable = hasBundledRuntime(),
            busyAction = busyAction,
            errorMessage = if (preserveError) _state.value.errorMessage else "",
            loadedRuntimeDirectory = loadedRuntimeDirectory,
        )
        // The state is published and also returned, so callers under the lock use this snapshot
        // instead of rereading the flow.
        _state.value = nextState
        return nextState
    }

    /**
     * 更新当前队列动作对界面的影响。
     */
    private fun updateBusy(busyAction: LlamaRuntimeBusyAction, errorMessage: String) {
        // update copies the current state atomically and changes only these two fields; the old
        // statusMessage stays until the next full rebuild.
        _state.update {
            it.copy(
                busyAction = busyAction,
                errorMessage = errorMessage,
            )
        }
    }

    /**
     * 统一构建界面消费的运行时状态对象。
     */
    private fun buildInstallState(
        currentAbi: String,
        installedRuntime: InstalledRuntime?,
        installedRuntimeCount: Int,
        remoteRuntime: LlamaRuntimeInfo?,
        bundledRuntimeAvailable: Boolean,
        busyAction: LlamaRuntimeBusyAction,
        errorMessage: String,
        loadedRuntimeDirectory: String,
    ): LlamaRuntimeInstallState {
        val localRuntimeInfo = installedRuntime?.let {
            InstalledLlamaRuntimeInfo(
                abi = it.runtimeInfo.abi,
                versionCode = it.runtimeVersionCode,
                versionName = it.runtimeInfo.runtimeVersionName,
                upstreamCommit = it.runtimeInfo.upstreamCommit,
                directory = it.directory.absolutePath,
                minAppVersionCode = it.runtimeInfo.minAppVersionCode,
                maxAppVersionCode = it.runtimeInfo.maxAppVersionCode,
            )
        }
        val remoteRuntimeInfo = remoteRuntime?.let {
            RemoteLlamaRuntimeInfo(
                abi = it.abi,
                versionCode = it.runtimeVersionCode ?: 0,
                versionName = it.runtimeVersionName,
                upstreamCommit = it.upstreamCommit,
                minAppVersionCode = it.minAppVersionCode,
                maxAppVersionCode = it.maxAppVersionCode,
                updateLog = it.updateLog,
                archiveSize = it.archiveSize,
                shouldUpdate = it.shouldUpdate,
                available = it.available,
                requiredLibFiles = it.requiredLibFiles,
            )
        }
        // With nothing installed, compatibility is taken from whether a bundled runtime exists.
        val localRuntimeCompatible = installedRuntime?.isCompatibleWithCurrentApp() ?: bundledRuntimeAvailable
        val localRuntimeInstalled = installedRuntime != null
        // Installing needs three things: the remote marks the runtime available, it has a version
        // code, and its app-version range admits this app.
        val canInstallOrUpdate = remoteRuntime != null &&
            remoteRuntime.available &&
            remoteRuntime.runtimeVersionCode != null &&
            isRemoteRuntimeCompatible(remoteRuntime)
        // Example: installed 12 and remote 14 means an update is available. Remote 12 counts only
        // if it sets should_update, and any installable remote counts when nothing is installed.
        val updateAvailable = canInstallOrUpdate &&
            remoteRuntimeInfo != null &&
            (remoteRuntimeInfo.shouldUpdate ||
                installedRuntime == null ||
                remoteRuntimeInfo.versionCode > installedRuntime.runtimeVersionCode)
        // Both paths are made absolute and normalized, so "a/./b" and "a/b" compare equal.
        val loadedRuntimeNormalized = normalizePath(loadedRuntimeDirectory)
        val preferredRuntimeDirectory = installedRuntime?.directory?.absolutePath.orEmpty()
        // A restart is needed only when the engine has loaded a runtime and that runtime differs
        // from the newest compatible installed directory. An empty side never triggers it.
        val restartRequired = loadedRuntimeDirectory.isNotBlank() &&
            preferredRuntimeDirectory.isNotBlank() &&
            loadedRuntimeNormalized != normalizePath(preferredRuntimeDirectory)
        // Order matters. Busy actions win first, then the not-installed cases, and an available
        // update is reported ahead of a pending restart. REFRESHING has no entry, so it falls
        // through to the computed messages.
        val statusMessage = when {
            busyAction == LlamaRuntimeBusyAction.DOWNLOADING -> "正在下载本地运行时…"
            busyAction == LlamaRuntimeBusyAction.DELETING -> "正在删除本地运行时…"
            busyAction == LlamaRuntimeBusyAction.CLEANING -> "正在清理本地运行时…"
            installedRuntime == null && bundledRuntimeAvailable -> "已可直接使用内置运行时"
            installedRuntime == null && canInstallOrUpdate -> "本地运行时未安装，可下载后使用"
            installedRuntime == null -> "当前暂无可用本地运行时"
            updateAvailable -> "发现本地运行时新版本，可立即更新"
            restartRequired -> "本地运行时已更新，重启应用后会完全生效"
            else -> "本地运行时已就绪"
        }
        return LlamaRuntimeInstallState(
            abi = currentAbi,
            installedRuntime = localRuntimeInfo,
            latestRuntime = remoteRuntimeInfo,
            installedRuntimeCount = installedRuntimeCount,
            bundledRuntimeAvailable = bundledRuntimeAvailable,
            isInstalled = localRuntimeInstalled,
            isCompatible = localRuntimeCompatible,
            isReady = localRuntimeInstalled || bundledRuntimeAvailable,
            canInstallOrUpdate = canInstallOrUpdate,
            hasUpdate = updateAvailable,
            busyAction = busyAction,
            statusMessage = statusMessage,
            errorMessage = errorMessage,
            loadedRuntimeDirectory = loadedRuntimeDirectory,
            requiresRestart = restartRequired,
        )
    }

    /**
     * 队列操作失败后恢复最新状态并抛出异常。
     */
    private suspend fun recoverFromOperationFailure(
        throwable: Throwable,
        statusMessage: (LlamaRuntimeInstallState) -> String,
    ): Nothing {
        // The refresh clears the busy flag and the error first; the lines below then overwrite the
        // status and error for the UI.
        val refreshedState = refreshInternal(
            forceRemote = true,
            busyAction = LlamaRuntimeBusyAction.NONE,
            preserveError = false,
        )
        // A null exception message is shown as a fixed "unknown error" text.
        _state.value = refreshedState.copy(
            statusMessage = statusMessage(refreshedState),
            errorMessage = throwable.message ?: "未知错误",
        )
        // Declared as returning Nothing, so callers can use this call as the result of a catch
        // block of any type.
        throw throwable
    }

    /**
     * 将文件路径规范化后用于运行时目录比较。
     */
    private fun normalizePath(path: String): String {
        return File(path).absoluteFile.normalize().path
    }

    /**
     * 选择当前设备优先匹配的 ABI。
     */
    private fun resolveCurrentAbi(): String? {
        // SUPPORTED_ABIS is ordered by the device's preference, and the first supported match
        // wins. For example, [arm64-v8a, armeabi-v7a] gives arm64-v8a, while a device listing only
        // 32-bit ABIs gets null.
        return Build.SUPPORTED_ABIS.firstOrNull { abi ->
            abi == "arm64-v8a" || abi == "x86_64"
        }
    }

    /**
     * 返回当前 ABI 对应的运行时根目录。
     */
    private fun runtimeRootDirectory(abi: String): File {
        // The installs live in persistent app storage. Archives go to the cache directory, which
        // the system may clear.
        return appCtx.filesDir.resolve("llama/runtime/$abi")
    }

    /**
     * 返回下载缓存中的运行时压缩包路径。
     */
    private fun runtimeArchiveFile(
        abi: String,
        runtimeVersionCode: Int,
    ): File {
        return appCtx.cacheDir.resolve("llama/runtime-archives/$abi/$runtimeVersionCode.zip")
    }

    /**
     * 从远端拉取指定 ABI 的运行时元信息。
     */
    private suspend fun fetchRemoteRuntimeInfo(
        abi: String,
        currentRuntimeVersionCode: Int,
    ): LlamaRuntimeInfo? = kotlinx.coroutines.withContext(Dispatchers.IO) {
        LocalRuntime.getInfo(
            currentVersionCode = currentRuntimeVersionCode,
            abi = abi,
        )
    }

    /**
     * 判断宿主包内是否自带完整运行时。
     */
    private fun hasBundledRuntime(): Boolean {
        // A null nativeLibraryDir means no bundled runtime.
        val nativeLibraryDir = appCtx.applicationInfo.nativeLibraryDir ?: return false
        val directory = File(nativeLibraryDir)
        // An empty default list counts as bundled, because there is nothing to require.
        if (requiredLibFiles.isEmpty()) return true
        return requiredLibFiles.all { directory.resolve(it).exists() }
    }

    /**
     * 将字符串转换为安全的文件名片段。
     */
    private fun sanitizeForFileName(value: String): String {
        // Every character outside letters, digits, dot, underscore and hyphen becomes "_", so
        // "v1.2 (rc)" becomes "v1.2__rc_".
        return value.replace(Regex("""[^a-zA-Z0-9._-]"""), "_")
    }

    /**
     * 判断远端运行时版本是否兼容当前应用。
     */
    private fun isRemoteRuntimeCompatible(
        runtimeInfo: LlamaRuntimeInfo,
    ): Boolean {
        // A null or 0 minimum means no lower bound, and a maximum of 0 or less means no upper
        // bound. Example: app 120 with min 100 and max 0 is compatible; with max 110 it is not.
        val minSupportedVersionCode = runtimeInfo.minAppVersionCode ?: 0
        val maxSupportedVersionCode = runtimeInfo.maxAppVersionCode ?: 0
        if (AppConfig.versionCode < minSupportedVersionCode) return false
        return maxSupportedVersionCode <= 0 || AppConfig.versionCode <= maxSupportedVersionCode
    }

    /**
     * Pairs a version directory with its parsed metadata. The version code is kept as a non-null
     * copy so it can be sorted and compared.
     */
    private data class InstalledRuntime(
        val runtimeVersionCode: Int,
        val directory: File,
        val runtimeInfo: LlamaRuntimeInfo,
    ) {
        /**
         * 判断该运行时是否兼容当前应用版本。
         */
        fun isCompatibleWithCurrentApp(): Boolean {
            // Uses the same bounds rule as isRemoteRuntimeCompatible, applied to the installed
            // runtime's own metadata.
            val minSupportedVersionCode = runtimeInfo.minAppVersionCode ?: 0
            val maxSupportedVersionCode = runtimeInfo.maxAppVersionCode ?: 0
            if (AppConfig.versionCode < minSupportedVersionCode) return false
            return maxSupportedVersionCode <= 0 || AppConfig.versionCode <= maxSupportedVersionCode
        }
    }

    /**
     * One schema for both the remote lookup result and the runtime_info.json stored with each
     * install. Missing keys decode to these defaults, and a missing required_lib_files falls back
     * to the default library list.
     */
    @Serializable
    internal data class LlamaRuntimeInfo(
        @SerialName("should_update")
        val shouldUpdate: Boolean = false,
        val available: Boolean = false,
        @SerialName("runtime_version_code")
        val runtimeVersionCode: Int? = null,
        @SerialName("runtime_version_name")
        val runtimeVersionName: String = "",
        val channel: String = "",
        val abi: String = "",
        @SerialName("min_app_version_code")
        val minAppVersionCode: Int? = null,
        @SerialName("max_app_version_code")
        val maxAppVersionCode: Int? = null,
        @SerialName("update_log")
        val updateLog: String = "",
        @SerialName("upstream_commit")
        val upstreamCommit: String = "",
        @SerialName("jni_version")
        val jniVersion: String = "",
        @SerialName("file_name")
        val fileName: String = "",
        @SerialName("archive_md5")
        val archiveMd5: String = "",
        @SerialName("archive_size")
        val archiveSize: Long? = null,
        @SerialName("archive_url")
        val archiveUrl: String = "",
        @SerialName("required_lib_files")
        val requiredLibFiles: List<String> = LocalLlamaRuntimeManager.requiredLibFiles,
    )
}
