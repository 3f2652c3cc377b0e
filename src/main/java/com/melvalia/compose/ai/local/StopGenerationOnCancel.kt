/*
 * Asks the shared llama engine to stop generating and reports the outcome as a Result.
 */
package com.melvalia.compose.ai.local

import com.melvalia.translation.helper.Logger

import kotlinx.coroutines.CoroutineScope

internal class StopGenerationOnCancel : suspend (CoroutineScope) -> Result<Unit> {
    /**
     * Any throw from stopGeneration becomes a failure that is logged as a warning and returned
     * rather than rethrown.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<Unit> =
        runCatching { LocalLlamaModelRunner.llamaEngine.stopGeneration() }
            .onFailure { throwable ->
                Logger.w("LocalLlamaModelRunner", "stopGeneration failed after cancellation", throwable)
            }
}
