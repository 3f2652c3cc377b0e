/*
 * Orders translations by their index field in ascending order via compareValues.
 */
package com.melvalia.compose.ai.voice.viewmodel

import com.melvalia.compose.ai.voice.model.Translation

class CopyContrastTranslationComparator : Comparator<Translation> {
    override fun compare(first: Translation, second: Translation): Int =
        compareValues(first.index, second.index)
}
