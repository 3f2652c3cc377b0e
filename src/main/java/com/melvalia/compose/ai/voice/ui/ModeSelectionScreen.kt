/*
 * Draws the setup screen shown before recording. It reads from the given state and view model and
 * sends every change back through view model calls. The mode chips choose between recognition
 * alone and recognition with translation, and only the latter shows the language and model
 * pickers, the strategy button and the reverse translation switch. The strategy and API key
 * dialogs are opened by remembered local flags and drawn after the column. The start button hands
 * off to the view model.
 */
package com.melvalia.compose.ai.voice.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.melvalia.translation.ui.OptionPicker
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvalia.compose.ai.utils.ModelManager
import com.melvalia.translation.translate.ui.settings.ModelManagerViewModel
import com.melvalia.compose.ai.voice.model.AudioInputMode
import com.melvalia.compose.ai.voice.viewmodel.AsrMode
import com.melvalia.compose.ai.voice.viewmodel.AsrUiState
import com.melvalia.compose.ai.voice.viewmodel.AsrViewModel
import com.melvalia.compose.ai.voice.viewmodel.TranslationMode
import com.melvalia.translation.ai.strings.ResStrings
import com.melvalia.translation.translate.Language
import androidx.compose.runtime.collectAsState

/** Chooses the mode, the translation's language, model and strategy, the context and the audio source. */
@Composable
fun ModeSelectionScreen(viewModel: AsrViewModel, state: AsrUiState) {
    // Dialog visibility lives only in this composition, not in the view model, so it resets when
    // the screen leaves composition.
    var strategyDialog by remember { mutableStateOf(false) }
    var apiDialog by remember { mutableStateOf(false) }
    // The column scrolls vertically so every option stays reachable when the content is taller
    // than the screen.
    Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(ResStrings.asr_title, style = MaterialTheme.typography.headlineSmall)
        Text(ResStrings.select_work_mode_to_start_experience)
        // Each pair ties a mode to its label. A chip is selected, and its check icon animates,
        // when its mode equals state.mode.
        listOf(AsrMode.ASR_ONLY to ResStrings.asr_mode_asr_only, AsrMode.ASR_WITH_TRANSLATION to ResStrings.asr_mode_with_translation)
            .forEach { (mode, label) ->
                FilterChip(state.mode == mode, { viewModel.setMode(mode) }, { Text(label) },
                    leadingIcon = { AnimatedContent(state.mode == mode, content = animatedCheckIcon) })
            }
        // The field shows state.contextConfig, and each keystroke goes straight to setContext.
        OutlinedTextField(state.contextConfig, viewModel::setContext, Modifier.fillMaxWidth(), placeholder = asrContextHintText)
        // The translation options are composed only in ASR_WITH_TRANSLATION mode.
        if (state.mode == AsrMode.ASR_WITH_TRANSLATION) {
            TranslationPickers(viewModel, state)
            // The button shows the current strategy's label and only opens the dialog; the choice
            // is made there.
            OutlinedButton({ strategyDialog = true }) { Text("${ResStrings.translation_strategy}：${state.translationMode.label()}") }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(ResStrings.asr_allow_reverse_translation, Modifier.weight(1f))
                // The switch reads allowReverseTranslation from the view model rather than from
                // state. That property must be Compose state for the switch to redraw.
                Switch(viewModel.allowReverseTranslation, viewModel::updateAllowReverseTranslation)
            }
            AnimatedVisibility(viewModel.allowReverseTranslation, content = reverseTranslationDescription)
        }
        Text(ResStrings.asr_audio_source)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A chip is selected when its mode matches state.audioInputMode; a tap only calls
            // setAudioInputMode.
            listOf(AudioInputMode.Speaker to ResStrings.asr_audio_source_speaker, AudioInputMode.System to ResStrings.asr_audio_source_system)
                .forEach { (mode, label) -> FilterChip(state.audioInputMode == mode, { viewModel.setAudioInputMode(mode) }, { Text(label) }) }
        }
        TextButton({ apiDialog = true }) { Text(ResStrings.asr_api_config) }
        // Starting is left entirely to the view model; this screen checks nothing before the call.
        Button({ viewModel.startRecording() }, Modifier.fillMaxWidth()) { Text(ResStrings.asr_start_recording) }
        modeSelectionPlaceholder()
    }
    // The dialogs are drawn outside the column, so they are not part of its scroll.
    if (strategyDialog) {
        AlertDialog(
            onDismissRequest = { strategyDialog = false },
            title = selectTranslationStrategyTitle,
            text = {
                Column {
                    // Every TranslationMode is listed, and one click both sets the chosen mode and
                    // closes the dialog.
                    TranslationMode.entries.forEach { mode ->
                        TextButton({ viewModel.setTranslationMode(mode); strategyDialog = false }) { Text(mode.label()) }
                    }
                }
            },
            confirmButton = { TextButton({ strategyDialog = false }, content = closeButtonText) },
        )
    }
    // The key fields are remembered only while the dialog is shown and are seeded from the saved
    // config each time it opens. Dismissing without confirming therefore drops the edits.
    if (apiDialog) {
        var appId by remember { mutableStateOf(viewModel.asrConfig.volcAppId) }
        var accessKey by remember { mutableStateOf(viewModel.asrConfig.volcAccessKey) }
        AlertDialog(
            onDismissRequest = { apiDialog = false },
            title = { Text(ResStrings.asr_api_config) },
            text = {
                Column {
                    Text(ResStrings.asr_custom_api_description)
                    OutlinedTextField(appId, { appId = it }, label = volcAppIdLabel, placeholder = volcAppIdHint)
                    OutlinedTextField(accessKey, { accessKey = it }, label = volcAccessKeyLabel, placeholder = volcAccessKeyHint)
                }
            },
            confirmButton = { TextButton({ viewModel.setVolcKey(appId, accessKey); apiDialog = false }, content = closeButtonText) },
        )
    }
}

/**
 * The when is exhaustive, so adding a TranslationMode requires a label here.
 */
private fun TranslationMode.label() = when (this) {
    TranslationMode.EFFICIENCY -> ResStrings.efficiency_first
    TranslationMode.BALANCED -> ResStrings.balanced_mode
    TranslationMode.QUALITY -> ResStrings.economy_first
}

/** The translation's target language and model; the recording screen changes them mid-session too. */
@Composable
internal fun TranslationPickers(viewModel: AsrViewModel, state: AsrUiState) {
    // drop(1) leaves the first Language entry out of the choices.
    OptionPicker("${ResStrings.asr_target_language}：${viewModel.targetLanguage.displayText}", Language.entries.drop(1), { it.displayText }, viewModel::updateTargetLanguage)
    // Collecting the manager's state redraws the picker when the list loads or refreshes.
    val models by ModelManager.modelState.collectAsState()
    // Only enabled models are offered. While the list loads or after it fails, getList returns
    // none, and the label shows the please-select text until a model is set.
    OptionPicker("${ResStrings.asr_model_selection}：${state.selectedModel?.name ?: ResStrings.please_select_model}",
        ModelManagerViewModel.enabledOnly(ModelManager.getList(models)), { it.name }, viewModel::setModel)
}
