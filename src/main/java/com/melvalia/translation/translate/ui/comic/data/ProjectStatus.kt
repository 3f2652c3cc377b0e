package com.melvalia.translation.translate.ui.comic.data

/** A comic project's state; stored in the database by name. */
enum class ProjectStatus { PENDING, PROCESSING, COMPLETED, ERROR, PAUSED }
