/*
 * Draws one imported local model as a card in a lazy list. The card's enabled state and usage
 * labels are read from the view model, and toggle and delete go back to it. Edit and runtime
 * install instead navigate to other screens.
 */
package com.melvalia.translation.translate.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.melvalia.compose.ai.bean.Model
import com.melvalia.translation.kmp.NavController
import com.melvalia.translation.translate.ui.TranslateScreen

class LocalImportedModelItem(
    private val items: List<Model>,
    private val vm: ModelManagerViewModel,
    private val navController: NavController,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // This throws if index is outside items, so the list's item count must come from this same
        // list.
        val model = items[index]
        LocalImportedModelCard(
            model = model,
            localEnabled = vm.isLocalEnabled(model),
            usageSceneLabels = vm.usageSceneLabels(model),
            onToggleLocal = { vm.toggleLocalModel(model, it) },
            onEdit = { navController.navigate(TranslateScreen.localModelEditRoute(model, false)) },
            onDelete = { vm.requestDeleteModel(model) },
            onInstallRuntime = { navController.navigate(TranslateScreen.LlamaRuntimeManageScreen.route) },
        )
    }
}
