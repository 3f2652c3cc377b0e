package com.melvalia.translation.translate.ui.comic.data

/** How the project detail shows its images. */
enum class ViewMode { TRANSLATED, ORIGINAL }
