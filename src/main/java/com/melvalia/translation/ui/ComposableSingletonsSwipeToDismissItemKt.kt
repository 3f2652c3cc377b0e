/*
 * Provides one reusable composable that draws the filled Delete icon.
 */
package com.melvalia.translation.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$SwipeToDismissItemKt` {
  internal val deleteIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Delete, contentDescription = null)
  }
}
