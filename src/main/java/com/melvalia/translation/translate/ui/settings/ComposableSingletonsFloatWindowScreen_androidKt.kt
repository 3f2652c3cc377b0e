/*
 * Keeps fixed label lambdas for the floating-window permission screen, all read from ResStrings.
 */
package com.melvalia.translation.translate.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.melvalia.translation.strings.ResStrings

object `ComposableSingletons$FloatWindowScreen_androidKt` {
    /**
     * The RowScope receiver lets these two fill the content slot of buttons.
     */
    internal val goToGrantButtonText: @Composable RowScope.() -> Unit = {
        Text(ResStrings.go_to_grant)
    }

    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(ResStrings.cancel)
    }

    internal val floatWindowTitle: @Composable () -> Unit = {
        Text(ResStrings.float_window)
    }

    internal val grantPermissionTipText: @Composable () -> Unit = {
        Text(ResStrings.tip_grant_float_window_permission)
    }
}
