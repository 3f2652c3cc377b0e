/*
 * Describes one server-side llama runtime build for an ABI: its version, the app version bounds
 * (either may be null), update log, archive size, flags and required library files.
 */
package com.melvalia.compose.ai.local.runtime

data class RemoteLlamaRuntimeInfo(
    val abi: String,
    val versionCode: Int,
    val versionName: String,
    val upstreamCommit: String,
    val minAppVersionCode: Int?,
    val maxAppVersionCode: Int?,
    val updateLog: String,
    val archiveSize: Long?,
    val shouldUpdate: Boolean,
    val available: Boolean,
    val requiredLibFiles: List<String>,
)
