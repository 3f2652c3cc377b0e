/*
 * Immutable snapshot of the runtime's install status that combines installed and remote runtime
 * info, boolean status flags, a busy action and user-facing messages.
 */
package com.melvalia.compose.ai.local.runtime

/**
 * Every field has a default, so LlamaRuntimeInstallState() yields empty strings, null runtime
 * info, a zero count, false flags and busyAction NONE.
 */
data class LlamaRuntimeInstallState(
    val abi: String = "",
    val installedRuntime: InstalledLlamaRuntimeInfo? = null,
    val latestRuntime: RemoteLlamaRuntimeInfo? = null,
    val installedRuntimeCount: Int = 0,
    val bundledRuntimeAvailable: Boolean = false,
    val isInstalled: Boolean = false,
    val isCompatible: Boolean = false,
    val isReady: Boolean = false,
    val canInstallOrUpdate: Boolean = false,
    val hasUpdate: Boolean = false,
    val busyAction: LlamaRuntimeBusyAction = LlamaRuntimeBusyAction.NONE,
    val statusMessage: String = "",
    val errorMessage: String = "",
    val loadedRuntimeDirectory: String = "",
    val requiresRestart: Boolean = false,
)
