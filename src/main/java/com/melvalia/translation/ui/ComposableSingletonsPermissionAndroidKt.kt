/*
 * Keeps reusable composable lambdas for a permission prompt: a slot that draws nothing, a confirm
 * button label, and a title, each label taken from ResStrings.
 */
package com.melvalia.translation.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.melvalia.translation.kmp.base.strings.ResStrings

internal object `ComposableSingletons$Permission_androidKt` {
  internal val emptyContent: @Composable () -> Unit = {
  }

  internal val confirmButtonText: @Composable RowScope.() -> Unit = {
    Text(text = ResStrings.confirm)
  }

  /**
   * This has no RowScope receiver, so it fits a plain title slot rather than button content.
   */
  internal val requestPermissionTitle: @Composable () -> Unit = {
    Text(text = ResStrings.request_permission)
  }
}
