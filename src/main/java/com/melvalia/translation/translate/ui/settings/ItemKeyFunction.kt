package com.melvalia.translation.translate.ui.settings

// Maps a list index to the key of the item at that index
class ItemKeyFunction(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {

    /**
     * Throws IndexOutOfBoundsException when index is outside items; nothing is clamped.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }

}
