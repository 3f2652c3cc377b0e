/*
 * Collects model lists and sets the view model's model to the one whose chatBotId equals
 * selectedId, falling back to the first model; an empty list leaves the model unchanged.
 */
package com.melvalia.compose.ai.voice.viewmodel

import com.melvalia.compose.ai.bean.Model
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveModelCollector(
    private val scope: CoroutineScope,
    private val selectedId: Int,
    private val viewModel: AsrViewModel,
) : FlowCollector<List<Model>> {
    override suspend fun emit(value: List<Model>) {
        value.find { it.chatBotId == selectedId }?.let {
            viewModel.setModel(it)
        } ?: run {
            if (value.isNotEmpty()) {
                viewModel.setModel(value.first())
            }
        }
    }
}
