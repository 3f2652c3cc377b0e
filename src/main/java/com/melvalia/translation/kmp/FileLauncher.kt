package com.melvalia.translation.kmp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import devicestandin.DocumentPicker

/** Starts the platform's file picking with [I]; the picked file reaches the callback it was made with. */
class FileLauncher<I>(private val onLaunch: (I) -> Unit) {
    fun launch(input: I) = onLaunch(input)
}

/** A launcher that picks a file of the given mime types (a folder for none) and hands its path to [onResult]. */
@Composable
fun rememberFileLauncher(onResult: (String?) -> Unit): FileLauncher<Array<String>> {
    // Holds the latest callback, so the remembered launcher never calls a stale one after
    // recomposition.
    val callback = rememberUpdatedState(onResult)
    return remember { FileLauncher { mimeTypes -> callback.value(DocumentPicker.pick(mimeTypes)) } }
}
