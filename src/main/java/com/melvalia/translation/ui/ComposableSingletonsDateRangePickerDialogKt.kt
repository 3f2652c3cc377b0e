/*
 * Keeps reusable composable lambdas for a dialog: confirm and cancel button labels taken from
 * ResStrings, plus a content slot that draws nothing.
 */
package com.melvalia.translation.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.melvalia.translation.kmp.base.strings.ResStrings

internal object `ComposableSingletons$DateRangePickerDialogKt` {
  /**
   * The RowScope receiver matches the content type a Material3 button expects.
   */
  internal val confirmButtonText: @Composable RowScope.() -> Unit = {
    Text(text = ResStrings.confirm)
  }

  internal val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text(text = ResStrings.cancel)
  }

  internal val emptyContent: @Composable () -> Unit = {
  }
}
