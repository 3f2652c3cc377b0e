/*
 * Material cards and a section header for the model settings list: a card for an imported local
 * model with a switch and three action buttons, a card for a cloud model with a switch, a spinner
 * card, an empty-state card and a section title. None of these composables holds state. Each draws
 * only its arguments and hands every user action to the caller's lambdas, so a switch moves only
 * when the caller recomposes with a new enabled value. All the cards share full width and 4 dp
 * vertical padding, so stacked cards keep even gaps.
 */
package com.melvalia.translation.translate.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvalia.compose.ai.bean.Model

@Composable
fun LocalImportedModelCard(
    model: Model,
    localEnabled: Boolean,
    usageSceneLabels: List<String>,
    onToggleLocal: (Boolean) -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onInstallRuntime: () -> Unit,
) = Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
    Column(Modifier.padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight takes all the width the switch leaves over, which keeps the switch pinned
            // to the right edge whatever the name's length.
            Column(Modifier.weight(1f)) {
                Text(model.name, style = MaterialTheme.typography.titleMedium)
                // Joins the scene labels with " / " after the tag, so tag "Q4" with labels ["a",
                // "b"] shows "Q4 · a / b". An empty label list still leaves the " · " separator
                // after the tag.
                Text("${model.tag} · ${usageSceneLabels.joinToString(" / ")}", style = MaterialTheme.typography.bodySmall)
            }
            // The switch is controlled: it shows localEnabled and only reports the flipped value
            // through onToggleLocal, without changing itself.
            Switch(localEnabled, onToggleLocal)
        }
        // A model with no local options, or no path in them, still gets this line, drawn as empty
        // text.
        Text(model.localOptions?.modelPath.orEmpty(), style = MaterialTheme.typography.bodySmall)
        Row {
            // The strings are the icons' content descriptions, read out by accessibility services.
            // The buttons only call back.
            IconButton(onInstallRuntime) { Icon(Icons.Default.Settings, "管理本地运行时") }
            IconButton(onEdit) { Icon(Icons.Default.Edit, "编辑模型") }
            IconButton(onDelete) { Icon(Icons.Default.Delete, "删除模型") }
        }
    }
}

@Composable
fun CloudModelCard(modifier: Modifier, model: Model, cloudEnabled: Boolean, onToggleCloud: (Boolean) -> Unit) =
    Card(modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(model.name, style = MaterialTheme.typography.titleMedium)
                Text(model.description, style = MaterialTheme.typography.bodySmall)
            }
            Switch(cloudEnabled, onToggleCloud)
        }
    }

@Composable
fun LoadingCard(text: String) = Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
    // The spinner runs for as long as this card is in the composition. Nothing here stops it.
    Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        CircularProgressIndicator()
        Text(text)
    }
}

@Composable
fun EmptyStateCard(title: String, description: String) = Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
    Column(Modifier.padding(12.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        Text(description, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
fun SectionHeader(title: String, description: String) = Column(Modifier.padding(top = 16.dp, bottom = 4.dp)) {
    Text(title, style = MaterialTheme.typography.titleLarge)
    Text(description, style = MaterialTheme.typography.bodySmall)
}
