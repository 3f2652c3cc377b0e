package com.melvalia.translation.translate.ui.comic.data

/** A comic image's state; stored in the database by name. */
enum class ImageStatus { PENDING, PROCESSING, COMPLETED, SKIPPED, ERROR, PAUSED }
