/*
 * Returns null for every item, whatever value is passed in.
 */
package com.melvalia.compose.ai.voice.ui.components

object ResultContentKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
