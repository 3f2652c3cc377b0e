/*
 * Forwards a set of image names to the view model for removal as a function object.
 */
package com.melvalia.translation.translate.ui.comic

internal class RemoveImages(private val viewModel: ComicProjectSetupViewModel) : (Set<String>) -> Unit {
    override fun invoke(names: Set<String>) {
        viewModel.removeImages(names)
    }
}
