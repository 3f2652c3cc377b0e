/*
 * Exposes the view model's unselect-all call as a no-argument function object.
 */
package com.melvalia.translation.translate.ui.comic

internal class UnselectAllImages(private val viewModel: ComicProjectSetupViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.unselectAllImages()
    }
}
