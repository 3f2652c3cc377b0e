/*
 * Describes one archive download and extraction; only url and outputDirectory lack defaults, and
 * cleanBeforeExtract is the only option on by default.
 */
package com.melvalia.translation.llama_cpp

data class LlamaRuntimeDownloadRequest(
    val url: String,
    val outputDirectory: String,
    val archivePath: String? = null,
    val expectedBytes: Long? = null,
    val md5: String? = null,
    val headers: Map<String, String> = emptyMap(),
    val cleanBeforeExtract: Boolean = true,
    val allowResume: Boolean = false,
    /** The archive is deleted once it is extracted. */
    val consumeArchive: Boolean = false,
)
