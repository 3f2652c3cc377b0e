/*
 * Mirrors the local llama runtime manager's state into Compose state and drives install, update
 * and delete actions for a settings screen. A collector started in init copies each emitted state
 * onto the main dispatcher, and construction forces a remote refresh. Install and update progress
 * reaches the UI through a callback whose updates are posted back to the main dispatcher. Progress
 * value, message and visibility change together through updateProgress, and each action ends with
 * a toast describing the outcome.
 */
package com.melvalia.translation.translate.ui.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.melvalia.compose.ai.local.runtime.LocalLlamaRuntimeManager
import com.melvalia.translation.helper.BaseViewModel
import com.melvalia.translation.helper.handler.toastOnUi
import com.melvalia.translation.kmp.getKMPMain
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

class LlamaRuntimeManagerViewModel : BaseViewModel() {
    /**
     * Seeded from the manager's current value so the screen has a state before the collector in
     * init delivers one.
     */
    var state by mutableStateOf(LocalLlamaRuntimeManager.state.value)

    var progress by mutableFloatStateOf(0f)

    var showProgress by mutableStateOf(false)

    var progressMessage by mutableStateOf("")

    init {
        submit {
            // collectLatest cancels a pending main-thread write when a newer state arrives, so
            // only the latest state is applied.
            LocalLlamaRuntimeManager.state.collectLatest {
                withContext(Dispatchers.getKMPMain()) {
                    state = it
                }
            }
        }
        // The refresh result is not used here; the screen sees changes only through the state flow
        // collected above.
        LocalLlamaRuntimeManager.refresh(forceRemote = true)
    }

    fun refresh() {
        // Clears any leftover bar from an earlier install before refreshing.
        resetProgress()
        LocalLlamaRuntimeManager.refresh(forceRemote = true)
    }

    fun installOrUpdate() {
        submit {
            // Read before installing so the toast reflects the state at the start, not the updated
            // state afterwards.
            val wasInstalled = state.isInstalled
            withContext(Dispatchers.getKMPMain()) {
                updateProgress(0f, "正在准备下载…", true)
            }
            runCatching {
                LocalLlamaRuntimeManager.installOrUpdate { value, message ->
                    // A null progress keeps the current value; the bar stays visible while there is a message
                    submit(threadContext = Dispatchers.getKMPMain()) {
                        updateProgress(value ?: progress, message, value != null || message.isNotBlank())
                    }
                }
            }.onSuccess {
                withContext(Dispatchers.getKMPMain()) {
                    // Progress is cleared on both outcomes, so the bar is hidden once the call
                    // ends.
                    resetProgress()
                }
                toastOnUi(
                    if (wasInstalled) {
                        "本地运行时已更新，请重启应用以生效"
                    } else {
                        "本地运行时已下载并安装，请重启应用以生效"
                    }
                )
            }.onFailure {
                withContext(Dispatchers.getKMPMain()) {
                    resetProgress()
                }
                toastOnUi(
                    (if (wasInstalled) {
                        "更新"
                    } else {
                        "下载"
                    }) + "本地运行时失败：${it.message ?: "未知错误"}"
                )
            }
        }
    }

    fun deleteRuntime() {
        submit {
            withContext(Dispatchers.getKMPMain()) {
                resetProgress()
            }
            runCatching {
                // The returned count decides the toast: zero gives the nothing-to-delete message
                // rather than an error.
                LocalLlamaRuntimeManager.clearAllRuntimes()
            }.onSuccess { deletedCount ->
                toastOnUi(
                    if (deletedCount > 0) {
                        "本地运行时已删除"
                    } else {
                        "当前没有可删除的运行时"
                    }
                )
            }.onFailure {
                toastOnUi(
                    "删除运行时失败：${it.message ?: "未知错误"}"
                )
            }
        }
    }

    /**
     * All three fields are set together, so the bar, its text and its visibility change as one.
     */
    private fun updateProgress(value: Float, message: String, visible: Boolean) {
        progress = value
        progressMessage = message
        showProgress = visible
    }

    private fun resetProgress() {
        updateProgress(0f, "", false)
    }
}
