/*
 * Downloads a model file or a zipped native runtime over HTTP on Android, reporting progress as a
 * flow of LlamaDownloadProgress values that runs on the IO dispatcher. downloadFile continues any
 * partial file with a Range request, then checks its size and MD5. On a verification failure it
 * deletes the file and downloads once more from scratch, bypassing caches; a second failure
 * reaches the collector. downloadRuntime fetches the archive through downloadFile, then extracts
 * only the .so libraries for the device's first supported 64-bit ABI and makes them executable and
 * read-only. Verification failures are told apart from other IO errors by message prefix, so
 * verifyFile and isVerificationFailure must stay in step.
 */
package com.melvalia.translation.llama_cpp.internal

import android.os.Build
import com.melvalia.translation.helper.createParentDirIfNotExist
import com.melvalia.translation.llama_cpp.LlamaDownloadProgress
import com.melvalia.translation.llama_cpp.LlamaDownloadRequest
import com.melvalia.translation.llama_cpp.LlamaDownloadStage
import com.melvalia.translation.llama_cpp.LlamaRuntimeDownloadRequest
import com.melvalia.translation.network.OkHttpUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.CacheControl
import okhttp3.Request

internal object AndroidLlamaDownloader {
    /**
     * Needs a targetFile. Emits Connecting, then one Downloading event per buffer, then a single
     * Completed event whose downloadedBytes is the verified file length.
     */
    fun downloadFile(request: LlamaDownloadRequest): Flow<LlamaDownloadProgress> = flow {
        val targetFile = request.targetFile ?: error("Android 直链下载缺少 targetFile")

        // The first attempt keeps any existing bytes, so a partial file left by an interrupted run
        // is continued rather than restarted.
        downloadFileOnce(request, targetFile, allowResume = true)

        try {
            verifyFile(
                file = targetFile,
                expectedBytes = request.expectedBytes,
                md5 = request.md5
            )
            emit(
                LlamaDownloadProgress(
                    stage = LlamaDownloadStage.Completed,
                    source = request.url,
                    targetPath = targetFile.absolutePath,
                    downloadedBytes = targetFile.length(),
                    totalBytes = request.expectedBytes
                )
            )
        } catch (error: IOException) {
            // Network and HTTP errors are rethrown unchanged. Only a size or MD5 mismatch earns
            // the retry, since only that points at bad stored bytes.
            if (!isVerificationFailure(error)) throw error

            if (targetFile.exists() && !targetFile.delete()) {
                throw IOException("无法删除校验失败文件: ${targetFile.absolutePath}", error)
            }

            // This retry sits outside any try, so a second verification failure propagates to the
            // collector.
            downloadFileOnce(request, targetFile, allowResume = false)
            verifyFile(
                file = targetFile,
                expectedBytes = request.expectedBytes,
                md5 = request.md5
            )
            emit(
                LlamaDownloadProgress(
                    stage = LlamaDownloadStage.Completed,
                    source = request.url,
                    targetPath = targetFile.absolutePath,
                    downloadedBytes = targetFile.length(),
                    totalBytes = request.expectedBytes
                )
            )
        }
    }.flowOn(Dispatchers.IO)

    private suspend fun FlowCollector<LlamaDownloadProgress>.downloadFileOnce(
        request: LlamaDownloadRequest,
        targetFile: File,
        allowResume: Boolean
    ) {
        if (!allowResume && targetFile.exists()) {
            if (!targetFile.delete()) {
                throw IOException("无法删除旧文件: ${targetFile.absolutePath}")
            }
        }

        // For example, a 300-byte partial file gives existingBytes 300 and a "Range: bytes=300-"
        // header below.
        val existingBytes = if (allowResume && targetFile.exists()) targetFile.length() else 0L
        emit(
            LlamaDownloadProgress(
                stage = LlamaDownloadStage.Connecting,
                source = request.url,
                targetPath = targetFile.absolutePath,
                downloadedBytes = existingBytes,
                totalBytes = request.expectedBytes
            )
        )

        val httpRequest = Request.Builder()
            .url(request.url)
            .apply {
                // The fresh attempt forces the network, so a stale or corrupt cached copy is not
                // served again.
                if (!allowResume) {
                    cacheControl(CacheControl.FORCE_NETWORK)
                    header("Cache-Control", "no-cache, no-store")
                    header("Pragma", "no-cache")
                }
                if (existingBytes > 0) {
                    addHeader("Range", "bytes=$existingBytes-")
                }
                // Caller headers are applied last with header(), so they replace any same-named
                // header set above, including Range.
                request.headers.forEach { (name, value) -> header(name, value) }
            }
            .build()

        OkHttpUtils.getClient().newCall(httpRequest).execute().use { response ->
            // Nothing left past what is there: the whole file is already here, and is verified next
            if (existingBytes > 0L && response.code == 416) return
            if (!response.isSuccessful) {
                throw IOException("下载失败: ${response.code} ${response.message}")
            }

            // Only append when the server actually honoured the range request
            val append = existingBytes > 0L && response.code == 206
            // If the server ignored the Range and sent 200, the file is overwritten from byte 0
            // instead of appended to.
            val startBytes = if (append) existingBytes else 0L
            // expectedBytes wins when set. Otherwise Content-Length is used; for a 206 it covers
            // only the remainder, so 700 remaining plus 300 existing gives 1000. An unknown length
            // (-1) leaves the total null.
            val totalBytes = request.expectedBytes ?: response.body?.contentLength()
                ?.takeIf { it >= 0L }
                ?.let { if (append) it + existingBytes else it }

            targetFile.createParentDirIfNotExist()
            val body = response.body ?: throw IOException("响应体为空")
            body.byteStream().use { input ->
                FileOutputStream(targetFile, append).use { output ->
                    val buffer = ByteArray(8192)
                    // Counting starts at startBytes, so progress reports the whole file rather
                    // than only this response.
                    var downloadedBytes = startBytes
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        downloadedBytes += read
                        emit(
                            LlamaDownloadProgress(
                                stage = LlamaDownloadStage.Downloading,
                                source = request.url,
                                targetPath = targetFile.absolutePath,
                                downloadedBytes = downloadedBytes,
                                totalBytes = totalBytes
                            )
                        )
                    }
                    output.flush()
                }
            }
        }
    }

    fun downloadRuntime(request: LlamaRuntimeDownloadRequest): Flow<LlamaDownloadProgress> = flow {
        val targetDir = File(request.outputDirectory)
        targetDir.mkdirs()
        // Without archivePath the zip sits beside the output directory, so an outputDirectory of
        // /x/runtime gives /x/runtime.zip.
        val archiveFile = request.archivePath?.let(::File) ?: File(targetDir.parentFile, "${targetDir.name}.zip")
        // The inner Completed event is also relabelled as Downloading, so only the final event of
        // this flow reports Completed.
        downloadFile(
            LlamaDownloadRequest(
                url = request.url,
                targetFile = archiveFile,
                expectedBytes = request.expectedBytes,
                md5 = request.md5,
                headers = request.headers
            )
        ).collect { progress ->
            emit(progress.copy(stage = LlamaDownloadStage.Downloading))
        }
        // The Extracting and Completed events use the directory as targetPath, with 0 bytes and no
        // total.
        emit(LlamaDownloadProgress(LlamaDownloadStage.Extracting, request.url, targetDir.absolutePath, 0, null))
        extractRuntimeArchive(archiveFile, targetDir)
        // The archive is removed only when consumeArchive is set; otherwise it stays and a later
        // run can resume or reuse it.
        if (request.consumeArchive) archiveFile.delete()
        emit(LlamaDownloadProgress(LlamaDownloadStage.Completed, request.url, targetDir.absolutePath, 0, null))
    }.flowOn(Dispatchers.IO)

    private fun verifyFile(file: File, expectedBytes: Long?, md5: String?) {
        // A null expectedBytes skips the size check. The size check runs before hashing because it
        // is cheap.
        if (expectedBytes != null && file.length() != expectedBytes) {
            throw IOException("文件大小校验失败: expected=$expectedBytes actual=${file.length()}")
        }

        // A null or blank md5 ends verification after the size check.
        val expectedMd5 = md5?.takeIf { it.isNotBlank() } ?: return
        val actualMd5 = computeMd5(file)
        // The comparison ignores case because computeMd5 always yields lowercase hex.
        if (!expectedMd5.equals(actualMd5, ignoreCase = true)) {
            throw IOException("文件 MD5 校验失败: expected=$expectedMd5 actual=$actualMd5")
        }
    }

    private fun computeMd5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().buffered().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        // Each byte becomes two lowercase hex digits, giving a 32-character string.
        return digest.digest().joinToString(separator = "") { byte ->
            "%02x".format(byte)
        }
    }

    private fun isVerificationFailure(error: IOException): Boolean {
        val message = error.message.orEmpty()
        // These prefixes must match the messages thrown in verifyFile exactly, or verification
        // failures are rethrown without a retry.
        return message.startsWith("文件大小校验失败") ||
            message.startsWith("文件 MD5 校验失败")
    }

    private fun extractRuntimeArchive(archiveFile: File, outputDir: File) {
        // SUPPORTED_ABIS lists the device's ABIs in order of preference, and the first one found
        // in supportedAbis is chosen. A device with no listed ABI fails before the archive is
        // opened.
        val currentAbi = Build.SUPPORTED_ABIS.firstOrNull { it in supportedAbis }
            ?: throw IOException("当前设备不是受支持的 64 位 ABI: ${Build.SUPPORTED_ABIS.joinToString()}")

        ZipInputStream(archiveFile.inputStream().buffered()).use { zip ->
            var extracted = 0
            while (true) {
                val entry = zip.nextEntry ?: break
                if (!entry.isDirectory) {
                    // Entries are flattened to their bare file name, so lib/arm64-v8a/libfoo.so
                    // lands at outputDir/libfoo.so. A later entry with the same name overwrites an
                    // earlier one.
                    val outputName = resolveRuntimeEntryName(entry.name, currentAbi)
                    if (outputName != null) {
                        val target = outputDir.resolve(outputName)
                        target.parentFile?.mkdirs()
                        // An earlier extraction left it read-only; a new file takes its place
                        target.delete()
                        target.outputStream().buffered().use { output ->
                            zip.copyTo(output)
                        }
                        target.hardenExtractedRuntimeFile()
                        extracted++
                    }
                }
                zip.closeEntry()
            }
            // An archive that yields no library for this ABI counts as a failure, even when it
            // holds libraries for other ABIs.
            if (extracted == 0) {
                throw IOException("压缩包中没有找到 ABI=$currentAbi 的运行库")
            }
        }
    }

    // Returns the bare .so file name, or null for non-libraries and libraries of another ABI
    private fun resolveRuntimeEntryName(entryName: String, currentAbi: String): String? {
        // Backslashes are normalised so that paths using Windows separators split into the same
        // segments.
        val normalizedName = entryName.replace('\\', '/')
        if (!normalizedName.endsWith(".so")) return null

        val segments = normalizedName.split('/').filter { it.isNotBlank() }
        // Only the first ABI-named segment is checked. A path with no ABI segment, such as
        // libs/libcommon.so, is extracted for any ABI.
        val abiIndex = segments.indexOfFirst { it in supportedAbis }
        if (abiIndex >= 0 && segments[abiIndex] != currentAbi) {
            return null
        }
        return segments.last()
    }

    private fun File.hardenExtractedRuntimeFile() {
        // The file is made readable and executable by its owner only, and write access is cleared
        // for everyone. Any call that fails throws IllegalStateException through check.
        check(setReadable(true, true)) { "运行库不可读: $absolutePath" }
        check(setExecutable(true, true)) { "运行库不可执行: $absolutePath" }
        check(setWritable(false, false)) { "运行库仍可写: $absolutePath" }
    }

    /**
     * Both listed ABIs are 64-bit, and entries or devices with any other ABI are rejected.
     */
    private val supportedAbis = setOf("arm64-v8a", "x86_64")
}
