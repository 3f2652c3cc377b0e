/*
 * Renders the optimization card for the correction at a given index in a lazy list. The card is
 * marked selected when that correction is in selectedOptimizations, and toggling it reports both
 * the correction and the new selection flag back to onSelectionChange.
 */
package com.melvalia.compose.ai.voice.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.melvalia.compose.ai.voice.model.Correction

class ResultContentItem(
    private val items: List<Correction>,
    private val selectedOptimizations: Set<Correction>,
    private val onSelectionChange: (Correction, Boolean) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The per-card callback is remembered with onSelectionChange and the item as keys, so
        // recomposition reuses the same lambda until either of them changes.
        OptimizationCard(
            optimization = item,
            isSelected = selectedOptimizations.contains(item),
            onSelectionChange = remember(onSelectionChange, item) {
                { selected: Boolean -> onSelectionChange(item, selected) }
            }
        )
    }
}
