/*
 * Holds fixed Compose content lambdas for the engine-select screen: toolbar icons, button labels,
 * a preset hint list item and a scrollable markdown help panel. Each is a val on an object, so
 * each lambda is built once and the same instance is handed to every caller's content slot on
 * every recomposition. The icons read their onSurfaceVariant tint from MaterialTheme during
 * composition, so they follow whatever theme encloses them. Receiver types decide where each can
 * go: RowScope ones fit button content slots, and the LazyItemScope one only works as a lazy list
 * item.
 */
package com.melvalia.translation.translate.ui.engineselect

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.melvalia.translation.helper.assetsStringLocalized
import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.ui.HintText
import com.melvalia.translation.ui.MarkdownText

object ComposableSingletonsEngineSelect {
    /**
     * Loads the localized help markdown by asset name while composing; heightIn caps the panel at
     * 420dp and verticalScroll lets longer text scroll inside that cap instead of growing its
     * container, with rememberScrollState keeping the scroll position across recompositions.
     */
    val localModelHelpContent: @Composable () -> Unit = {
        MarkdownText(
            text = assetsStringLocalized("local_model_help.md"),
            modifier = Modifier
                .heightIn(max = 420.dp)
                .verticalScroll(rememberScrollState()),
            textAlign = TextAlign.Start,
        )
    }

    val addPresetIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.AddCircleOutline,
            contentDescription = ResStrings.add_preset,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Declared with a LazyItemScope receiver because fillParentMaxWidth exists only there; it
     * stretches the hint to the full width of the list viewport rather than to the item's measured
     * content.
     */
    val presetHintItem: @Composable LazyItemScope.() -> Unit = {
        HintText(
            ResStrings.preset_hint,
            modifier = Modifier.fillParentMaxWidth()
        )
    }

    val filterIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.FilterList,
            contentDescription = ResStrings.filter,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    val sortAndSettingsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Tune,
            contentDescription = ResStrings.sort_and_settings,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    val modelManagerIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Settings,
            contentDescription = ResStrings.model_manager,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    val localModelHelpIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Help,
            contentDescription = "本地模型说明",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Same icon, description and tint as modelManagerIcon, but a separate lambda instance.
     */
    val modelManagerIconAlt: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Settings,
            contentDescription = ResStrings.model_manager,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    val managePluginsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Settings,
            contentDescription = ResStrings.manage_plugins,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    val modelManagerButtonText: @Composable RowScope.() -> Unit = {
        Text(ResStrings.model_manager)
    }

    /**
     * Fills a RowScope content slot that must be supplied but should draw nothing.
     */
    val emptyRowScopeContent: @Composable RowScope.() -> Unit = {}

    /**
     * Shrunk to 16dp, below the 24dp Icon default, so it sits compactly beside preset content.
     */
    val editPresetIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "编辑预设",
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    val confirmButtonText: @Composable RowScope.() -> Unit = {
        Text(ResStrings.confirm)
    }

    val selectAllButtonText: @Composable RowScope.() -> Unit = {
        Text(ResStrings.select_all)
    }

    val filterByTagsText: @Composable () -> Unit = {
        Text(ResStrings.filter_by_tags)
    }
}
