/*
 * Function object that maps any item to a null content type.
 */
package com.melvalia.translation.translate.ui.settings

object DefaultItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
