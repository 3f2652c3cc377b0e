/*
 * Exposes the view model's scan cancel as a no-argument function object.
 */
package com.melvalia.translation.translate.ui.comic

internal class CancelScan(private val viewModel: ComicProjectSetupViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.cancelScan()
    }
}
