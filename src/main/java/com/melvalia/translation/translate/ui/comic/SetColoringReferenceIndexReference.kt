/*
 * Binds a ComicProjectDetailViewModel as a one-argument function that forwards an Int index to
 * setColoringReferenceIndex.
 */
package com.melvalia.translation.translate.ui.comic

import kotlin.jvm.internal.FunctionReferenceImpl

private class SetColoringReferenceIndexReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    ComicProjectDetailViewModel::class.java,
    "setColoringReferenceIndex",
    "setColoringReferenceIndex(I)V",
    0
), Function1<Int, Unit> {
    /**
     * The arity of 1 passed above matches this single parameter, and a receiver that is not the
     * view model fails the cast.
     */
    override fun invoke(index: Int) {
        (receiver as ComicProjectDetailViewModel).setColoringReferenceIndex(index)
    }
}
