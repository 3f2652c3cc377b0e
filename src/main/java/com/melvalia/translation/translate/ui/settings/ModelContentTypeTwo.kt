/*
 * Index-based content-type lookup that fetches items[index] and passes it to the per-model
 * function.
 */
package com.melvalia.translation.translate.ui.settings

import com.melvalia.compose.ai.bean.Model

class ModelContentTypeTwo(
    private val contentType: (Model) -> Any?,
    private val items: List<Model>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
