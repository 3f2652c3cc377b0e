/*
 * Draws one cloud model as a card in a lazy list, with its enabled state and toggle both going
 * through the view model.
 */
package com.melvalia.translation.translate.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvalia.compose.ai.bean.Model

class ModelCardItem(
    private val items: List<Model>,
    private val vm: ModelManagerViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val model = items[index]
        val cloudEnabled = vm.isCloudEnabled(model)
        CloudModelCard(
            modifier = with(scope) { Modifier.animateItem() },
            model = model,
            cloudEnabled = cloudEnabled,
            onToggleCloud = { vm.toggleCloudModel(model, it) },
        )
    }
}
