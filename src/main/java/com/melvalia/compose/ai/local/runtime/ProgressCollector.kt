/*
 * Forwards each download progress update to the callback as its fraction and its message, falling
 * back to the stage name when the message is blank.
 */
package com.melvalia.compose.ai.local.runtime

import com.melvalia.translation.llama_cpp.LlamaDownloadProgress
import kotlinx.coroutines.flow.FlowCollector

private class ProgressCollector(
    private val onProgress: (Float?, String) -> Unit,
) : FlowCollector<LlamaDownloadProgress> {
    override suspend fun emit(value: LlamaDownloadProgress) {
        onProgress(value.fraction, value.message.takeIf(String::isNotBlank) ?: value.stage.name)
    }
}
