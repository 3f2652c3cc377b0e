/*
 * Passes a chosen language to the view model as the source language, packaged as a callable
 * function object.
 */
package com.melvalia.translation.translate.ui.comic

import com.melvalia.translation.translate.Language

internal class UpdateSourceLanguage(private val viewModel: ComicProjectSetupViewModel) : (Language) -> Unit {
    override fun invoke(language: Language) {
        viewModel.updateSourceLanguage(language)
    }
}
