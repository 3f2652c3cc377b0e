/*
 * Binds a ComicProjectDetailViewModel as a one-argument function that forwards a Boolean to
 * updateTranslateEnabled.
 */
package com.melvalia.translation.translate.ui.comic

import kotlin.jvm.internal.FunctionReferenceImpl

private class UpdateTranslateEnabledReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    ComicProjectDetailViewModel::class.java,
    "updateTranslateEnabled",
    "updateTranslateEnabled(Z)V",
    0
), Function1<Boolean, Unit> {
    /**
     * The arity of 1 passed above matches this single parameter, and a receiver that is not the
     * view model fails the cast.
     */
    override fun invoke(enabled: Boolean) {
        (receiver as ComicProjectDetailViewModel).updateTranslateEnabled(enabled)
    }
}
