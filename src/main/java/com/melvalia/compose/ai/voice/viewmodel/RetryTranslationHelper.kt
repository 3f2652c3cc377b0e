/*
 * Re-translates one entry of the speech transcript after recording has stopped and streams the new
 * text back into the AsrUiState it shares with AsrViewModel. retryTranslation validates the state,
 * marks the index in retryingTranslations, builds a context of neighbouring utterances and sends a
 * streaming request on the IO dispatcher. The stream first clears the entry's translation, then
 * appends each part, and at the end trims the text, marks it final and adds the cost to billing.
 * The mark is removed when the request call fails or the stream completes, so the same index can
 * be retried again.
 */
package com.melvalia.compose.ai.voice.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope

import com.melvalia.compose.ai.bean.StreamMessage
import com.melvalia.compose.ai.bean.toCost
import com.melvalia.compose.ai.service.AsrStreamRetranslateRequest
import com.melvalia.compose.ai.service.aiService
import com.melvalia.compose.ai.service.asFlow
import com.melvalia.compose.ai.service.asStreamMessageFlow
import com.melvalia.translation.ai.strings.ResStrings
import com.melvalia.translation.helper.Logger
import com.melvalia.translation.helper.handler.toastOnUi
import com.melvalia.translation.kmp.appCtx

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 重试翻译的逻辑
 */
internal class RetryTranslationHelper(
    private val _uiState: MutableStateFlow<AsrUiState>,
    private val vm: AsrViewModel,
) {
    /**
     * Jobs launched here belong to the view model's scope and are cancelled when the view model is
     * cleared.
     */
    private val viewModelScope = vm.viewModelScope

    /**
     * Indices with a retry in flight; a snapshot list so Compose can observe it, and only this
     * class can replace it.
     */
    var retryingTranslations: SnapshotStateList<Int> = mutableStateListOf<Int>()
        private set


    /**
     * 重新翻译单个文本
     */
    fun retryTranslation(translationIndex: Int) {
        val state = _uiState.value
        // Retries are allowed only once recording has stopped and a model is chosen; otherwise the
        // tap is ignored without feedback.
        if (state.stage != AsrStage.Stopped || state.selectedModel == null) return

        // The index is a map key, not a list position, so a missing entry simply returns.
        val translation = state.partialTranslations[translationIndex] ?: return
        if (translation.originalText.isEmpty()) return

        // 如果已经在重试中，提示并忽略
        if (retryingTranslations.contains(translationIndex)) {
            Logger.w("RetryTranslationHelper", "Translation at index $translationIndex is already being retried.")
            appCtx.toastOnUi(ResStrings.retranslating_please_wait)
            return
        }

        // The index is marked before launching so a second tap during the request hits the
        // duplicate check above; a failed call or onCompletion is what removes it.
        retryingTranslations.add(translationIndex)

        // The context is taken now, before onStart clears the text, so the target's old
        // translation is still included.
        val context = buildTranslationContext(translationIndex)

        // The network request and stream reading run off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val requestBody = AsrStreamRetranslateRequest(
                text = translation.originalText,
                utterances = context,
                targetLang = vm.targetLanguage.code,
                modelId = state.selectedModel!!.chatBotId,
                allowReverseTranslation = vm.allowReverseTranslation,
            )

            // Only IOException is caught here; the mark is removed so the user can try again.
            val responseBody = try {
                aiService.asrStreamRetranslate(requestBody)
            } catch (e: IOException) {
                Logger.e("RetryTranslationHelper", "Retry translation request failed: ${e.message}")
                appCtx.toastOnUi(ResStrings.retry_translation_failed.format(e.toString()))
                retryingTranslations.remove(translationIndex)
                return@launch
            }
            responseBody.asFlow()
                .asStreamMessageFlow()
                .onStart {
                    Logger.d("RetryTranslationHelper", "Retrying translation for index $translationIndex: ${translation.originalText}")
                    // The text is emptied first so the Part messages rebuild the translation from
                    // scratch.
                    updateTranslation(translationIndex) { "" }
                }
                .onCompletion {
                    // A non-null cause means the stream failed or was cancelled; either way the
                    // mark is cleared below.
                    if (it != null) {
                        Logger.e("RetryTranslationHelper", "Retry translation completed with error: ${it.message}")
                        appCtx.toastOnUi(ResStrings.retry_translation_failed.format(it.toString()))
                    } else {
                        Logger.d("RetryTranslationHelper", "Retry translation completed successfully for index $translationIndex")
                    }

                    retryingTranslations.remove(translationIndex)
                }
                // The failure has been reported above; it does not go on to the view model's scope.
                .catch { }
                .collect { message ->
                    when (message) {
                        is StreamMessage.Part -> {
                            // Parts accumulate in order, e.g. "" then "Bon" then "Bonjour" after
                            // parts "Bon" and "jour".
                            updateTranslation(translationIndex) { string ->
                                string + message.part
                            }
                        }

                        is StreamMessage.Error -> {
                            Logger.e("RetryTranslationHelper", "Retry translation error, ${message.error}")
                            // An Error message is only reported; collection goes on, and
                            // onCompletion still removes the mark.
                            appCtx.toastOnUi(ResStrings.retry_translation_failed_error.format(message.error))
                        }

                        is StreamMessage.End -> {
                            // Adds this call's cost to the running translation cost, trims the
                            // accumulated text and marks the entry final.
                            _uiState.update {
                                it.copy(
                                    billingInfo = it.billingInfo.copy(translationCost = it.billingInfo.translationCost + message.toCost()),
                                    partialTranslations = it.partialTranslations.apply {
                                        val currentTranslation = this[translationIndex]
                                        if (currentTranslation != null) {
                                            this[translationIndex] = currentTranslation.copy(
                                                translatedText = currentTranslation.translatedText.trim(),
                                                isFinal = true
                                            )
                                        }
                                    },
                                    updateFlag = it.updateFlag + 1,
                                )
                            }
                        }
                    }
                }
        }
    }

    /**
     * 构建翻译上下文（获取前后各2句）
     */
    private fun buildTranslationContext(targetIndex: Int): List<Map<String, String>> {
        // Takes every entry whose index lies within two of the target, including the target
        // itself; for index 5 that is indices 3 to 7, fewer near the edges or where entries are
        // absent.
        return _uiState.value.partialTranslations
            .values
            .filter { it.index in (targetIndex - 2)..(targetIndex + 2) }
            .map { mapOf("source_text" to it.originalText, "translated_text" to it.translatedText) }
    }

    /**
     * Applies block to the entry's current translated text; if the index has no entry, the state
     * is returned unchanged.
     */
    private fun updateTranslation(index: Int, block: (String) -> String) {
        _uiState.update { state ->
            val translation = state.partialTranslations[index]
            if (translation != null) {
                state.partialTranslations[index] = translation.copy(translatedText = block(translation.translatedText))
                state.updated()
            } else state
        }
    }
}
