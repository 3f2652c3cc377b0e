/*
 * Turns streamed text into a Translation and stores it in the view model's UI state at slot idx.
 * Non-quick data is built from the JSON extracted out of the partial text and passed through
 * applyCorrectionIfNeed; quick data is converted from the text directly.
 */
package com.melvalia.compose.ai.voice.viewmodel

import com.melvalia.compose.ai.voice.model.PartialTranslation
import com.melvalia.compose.ai.voice.model.Translation
import com.melvalia.translation.helper.Logger
import com.melvalia.translation.helper.extractJsonFromPartial
import kotlinx.coroutines.flow.update

/**
 * Callback when translation updates.
 * @param viewModel ViewModel instance
 * @param idx index of translation
 */
internal class StartRecordingTranslationUpdater(
    private val data: PartialTranslation,
    private val viewModel: AsrViewModel,
    private val idx: Int,
) {

    suspend operator fun invoke(text: String) {
        Logger.d("AsrViewModel", "trulyTextUpdated: $text")
        val translation: Translation = if (!data.isQuick) {
            val jsonStr = text.extractJsonFromPartial()
            data.toTranslationFull(jsonStr).also { viewModel.applyCorrectionIfNeed(it) }
        } else {
            data.toTranslationQuick(text)
        }
        // The lambda changes partialTranslations in place and returns updated(), which becomes the
        // new state value.
        viewModel._uiState.update {
            it.partialTranslations[idx] = translation
            it.updated()
        }
    }
}
