/*
 * Draws a live or finished recognition session from the AsrUiState it is given, and turns every
 * tap into a call on AsrViewModel. It keeps three flags of its own, for list order, the overflow
 * menu and the model dialog; everything else is read from state on each recomposition. From top to
 * bottom it shows a bar with back, model, order and copy actions, then a status row with the stage
 * label and running cost. Below that is a list holding the corrected transcript followed by one
 * card per utterance translation, and at the bottom the buttons that fit the stage.
 */
package com.melvalia.compose.ai.voice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvalia.compose.ai.voice.ui.components.PulsingRecordingIndicator
import com.melvalia.compose.ai.voice.viewmodel.AsrStage
import com.melvalia.compose.ai.voice.viewmodel.AsrUiState
import com.melvalia.compose.ai.voice.viewmodel.AsrViewModel
import com.melvalia.translation.ai.strings.ResStrings
import com.melvalia.translation.kmp.base.strings.ResStrings as BaseStrings

/** A session: the transcript, each utterance's translation, billing, stop, continue and restart. */
@Composable
fun RecordingScreen(viewModel: AsrViewModel, state: AsrUiState) {
    // Changes only the order in which translation cards are shown; the copy actions in the view
    // model sort on their own and ignore it.
    var reversed by remember { mutableStateOf(false) }
    // Open state of the overflow menu; each item closes it before running its action.
    var menu by remember { mutableStateOf(false) }
    var choosingModel by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(viewModel::backToSetup, content = backIcon)
            Text(ResStrings.asr_title, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
            IconButton({ choosingModel = true }, content = selectModelIcon)
            IconButton({ reversed = !reversed }, content = flipToBackIcon)
            Box {
                IconButton({ menu = true }) { Text("⋮") }
                DropdownMenu(menu, { menu = false }) {
                    DropdownMenuItem(copyTranscriptText, { menu = false; viewModel.copyTranscript() }, leadingIcon = copyTranscriptIcon)
                    DropdownMenuItem(copyTranslationText, { menu = false; viewModel.copyTranslation() }, leadingIcon = copyTranslationIcon)
                    DropdownMenuItem(copyContrastText, { menu = false; viewModel.copyContrastTranslation() }, leadingIcon = copyContrastIcon)
                }
            }
        }
        Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The pulsing dot appears only while the state reports recording.
            if (state.isRecording) PulsingRecordingIndicator()
            // Idle and Stopped both fall to the else branch and show the stopped text;
            // ReceivingRemain, the wait for the server's last results after stop, reads as paused.
            Text(
                when (state.stage) {
                    AsrStage.Connecting -> ResStrings.listening
                    AsrStage.Recording -> ResStrings.transcribing
                    AsrStage.ReceivingRemain -> ResStrings.input_paused
                    else -> ResStrings.stopped
                }
            )
            // After a continued session, billingInfo already includes the earlier sessions'
            // totals, so this is the running sum rather than the current connection's cost.
            Text("${ResStrings.real_time_billing} ${state.billingInfo.totalCost.toPlainString()}")
        }
        // A fresh session stores a TreeMap here, so values come in ascending key order, and
        // reversed puts the card with the highest key first.
        val translations = state.partialTranslations.values.toList().let { if (reversed) it.reversed() else it }
        LazyColumn(Modifier.weight(1f).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item(content = headerSpacer)
            item {
                // Corrections are applied when read, so the copy button beside it copies the same
                // corrected text as the menu's copy transcript.
                val transcript = state.getCorrectedText(state.fullTranscript)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(transcript, Modifier.weight(1f))
                    IconButton({ viewModel.copy(transcript) }, content = copyTranscriptItemIcon)
                }
            }
            // Keying by each translation's key keeps a card's identity while its text is replaced
            // by streamed parts.
            items(translations, key = { it.key }) { translation ->
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The corrected text wins unless it is blank, the same rule
                        // copyContrastTranslation uses.
                        val original = translation.correctedText.ifBlank { translation.originalText }
                        Text(original, Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
                        IconButton({ viewModel.copy(original) }, content = copyOriginalItemIcon)
                        // Retry is enabled only in the Stopped stage; while connecting, recording
                        // or receiving the remainder, the button is disabled.
                        IconButton({ viewModel.retryTranslation(translation.index) }, enabled = state.stage == AsrStage.Stopped) { Text("↻") }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(translation.translatedText, Modifier.weight(1f))
                        IconButton({ viewModel.copy(translation.translatedText) }, content = copyTranslatedItemIcon)
                    }
                }
            }
        }
        Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Shows Stop while recording, and Continue and Restart once stopped; in any other case
            // the row stays empty.
            if (state.isRecording) {
                Button(viewModel::stopRecording) { Text(ResStrings.asr_stop_recording) }
            } else if (state.stage == AsrStage.Stopped) {
                // Keeps the transcript, translations and billing, and sends them to the server as
                // history for the new connection.
                Button({ viewModel.startRecording(continueSession = true) }) { Text(ResStrings.continue_current) }
                // With the default continueSession of false, the transcript, translations,
                // corrections and billing are cleared first.
                OutlinedButton({ viewModel.startRecording() }) { Text(ResStrings.restart) }
            }
        }
    }
    // Shown over the session; it closes only through dismissal or the close button.
    if (choosingModel) {
        // The session goes on: a new model or language reaches the server for the next segments.
        AlertDialog(
            onDismissRequest = { choosingModel = false },
            title = { Text(ResStrings.select_model) },
            text = { Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { TranslationPickers(viewModel, state) } },
            confirmButton = { TextButton({ choosingModel = false }) { Text(BaseStrings.close) } },
        )
    }
}
