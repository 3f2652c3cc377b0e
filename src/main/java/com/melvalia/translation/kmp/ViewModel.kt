package com.melvalia.translation.kmp

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel

/** The screen's view model of type [VM], made with its no-argument constructor the first time. */
@Composable
inline fun <reified VM : ViewModel> viewModel(): VM =
    androidx.lifecycle.viewmodel.compose.viewModel { VM::class.java.getDeclaredConstructor().newInstance() }
