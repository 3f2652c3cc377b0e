/*
 * Provides one reusable close-button label read from ResStrings.close, typed with a RowScope
 * receiver so it can be passed as button content.
 */
package com.melvalia.translation.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.melvalia.translation.kmp.base.strings.ResStrings

internal object `ComposableSingletons$RichTooltipCloseButtonKt` {
  internal val closeButtonText: @Composable RowScope.() -> Unit = {
    Text(text = ResStrings.close)
  }
}
