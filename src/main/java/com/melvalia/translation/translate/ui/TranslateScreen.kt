package com.melvalia.translation.translate.ui

/** The app's pages and the routes that open them. */
sealed class TranslateScreen(val route: String) {
    object Start : TranslateScreen("start")
}
