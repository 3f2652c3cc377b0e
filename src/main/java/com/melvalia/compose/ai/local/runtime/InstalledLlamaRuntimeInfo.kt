/*
 * Immutable record of an installed runtime's ABI, version, commit, directory and optional
 * app-version bounds.
 */
package com.melvalia.compose.ai.local.runtime

data class InstalledLlamaRuntimeInfo(
    val abi: String,
    val versionCode: Int,
    val versionName: String,
    val upstreamCommit: String,
    val directory: String,
    val minAppVersionCode: Int?,
    val maxAppVersionCode: Int?,
)
