package com.melvalia.translation.bean

/** The app's settings that the screens read. */
data class AppSettings(
    /** Estimated time of one comic image's translation, in milliseconds. */
    val comicTransAvgTime: Long = 60_000L,
    val maxCustomPromptLength: Int = 500,
)
