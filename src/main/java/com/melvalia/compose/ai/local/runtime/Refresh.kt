/*
 * Runs a runtime refresh while holding the manager's operation mutex, first marking the state as
 * REFRESHING while keeping its current error message, then delegating to refreshInternal.
 */
package com.melvalia.compose.ai.local.runtime

import kotlinx.coroutines.sync.withLock

internal suspend fun refresh(forceRemote: Boolean) {
    LocalLlamaRuntimeManager.operationMutex.withLock {
        LocalLlamaRuntimeManager.updateBusy(
            LlamaRuntimeBusyAction.REFRESHING,
            LocalLlamaRuntimeManager._state.value.errorMessage,
        )
        LocalLlamaRuntimeManager.refreshInternal(
            forceRemote,
            LlamaRuntimeBusyAction.NONE,
            true,
        )
    }
}
