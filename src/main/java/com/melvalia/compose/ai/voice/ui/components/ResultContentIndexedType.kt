/*
 * Turns a per-item content-type function into an index lookup that returns
 * contentType(items[index]); an index outside the list throws.
 */
package com.melvalia.compose.ai.voice.ui.components

class ResultContentIndexedType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
