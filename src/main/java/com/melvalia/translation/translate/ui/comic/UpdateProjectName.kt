/*
 * Forwards each edited project name string to the view model as a function object.
 */
package com.melvalia.translation.translate.ui.comic

internal class UpdateProjectName(private val viewModel: ComicProjectSetupViewModel) : (String) -> Unit {
    override fun invoke(name: String) {
        viewModel.updateProjectName(name)
    }
}
