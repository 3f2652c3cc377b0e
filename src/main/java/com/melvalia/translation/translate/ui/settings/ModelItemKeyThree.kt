/*
 * Index-based key lookup that reads items[index] and applies the per-model key function.
 */
package com.melvalia.translation.translate.ui.settings

import com.melvalia.compose.ai.bean.Model

class ModelItemKeyThree(
    private val key: (Model) -> Any,
    private val items: List<Model>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
