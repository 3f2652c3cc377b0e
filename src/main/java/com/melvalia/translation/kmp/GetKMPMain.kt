package com.melvalia.translation.kmp

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The same dispatcher as the KMPMain property, given as a function.
 */
fun Dispatchers.getKMPMain(): CoroutineDispatcher = KMPMain
