/*
 * Holds a shared composable that takes a NavController and renders nothing.
 */
package com.melvalia.translation.ui

import androidx.compose.runtime.Composable
import com.melvalia.translation.kmp.NavController

internal object `ComposableSingletons$AppKt` {
  internal val emptyScreen: @Composable (NavController) -> Unit = {
  }
}
