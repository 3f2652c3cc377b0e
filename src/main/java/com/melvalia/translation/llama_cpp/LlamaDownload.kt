package com.melvalia.translation.llama_cpp

import java.io.File

enum class LlamaDownloadStage { Connecting, Downloading, Extracting, Completed }

data class LlamaDownloadProgress(
    val stage: LlamaDownloadStage,
    val source: String,
    val targetPath: String,
    val downloadedBytes: Long,
    val totalBytes: Long?,
) {
    /**
     * Another name for [stage].
     */
    val step: LlamaDownloadStage get() = stage

    /** Percent done: 100 once completed, else the bytes' share while their total is known, else 0. */
    val progress: Int
        get() = when {
            // Capped at 99 until Completed, so 50 of 50 bytes while Extracting gives 99.
            stage == LlamaDownloadStage.Completed -> 100
            (totalBytes ?: 0) > 0 -> (downloadedBytes * 100 / totalBytes!!).toInt().coerceIn(0, 99)
            else -> 0
        }
}

data class LlamaDownloadRequest(
    val url: String,
    val targetFile: File?,
    val expectedBytes: Long?,
    val md5: String? = null,
    val headers: Map<String, String> = emptyMap(),
)
