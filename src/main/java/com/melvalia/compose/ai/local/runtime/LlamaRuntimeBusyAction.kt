/*
 * Five constants naming what the runtime is busy with; NONE is the default in
 * LlamaRuntimeInstallState.
 */
package com.melvalia.compose.ai.local.runtime

enum class LlamaRuntimeBusyAction {
    NONE,
    REFRESHING,
    DOWNLOADING,
    DELETING,
    CLEANING,
}
