package com.melvalia.translation.kmp

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The UI thread's dispatcher: Android's main looper. */
val Dispatchers.KMPMain: CoroutineDispatcher get() = Main
