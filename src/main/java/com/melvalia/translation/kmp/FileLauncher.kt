package com.melvalia.translation.kmp

/** Starts the platform's file picking with [I]; the picked file reaches the callback it was made with. */
class FileLauncher<I>(private val onLaunch: (I) -> Unit) {
    fun launch(input: I) = onLaunch(input)
}
