/*
 * Forwards a set of image names to the view model's skip toggle, packaged as a callable object.
 */
package com.melvalia.translation.translate.ui.comic

internal class ToggleSkipImages(private val viewModel: ComicProjectSetupViewModel) : (Set<String>) -> Unit {
    override fun invoke(names: Set<String>) {
        viewModel.toggleSkipImages(names)
    }
}
