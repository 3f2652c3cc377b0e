/*
 * Keeps icon and button-content lambdas for the llama runtime manager screen. Unlike the other
 * settings screens, the labels here are hard-coded escaped literals rather than ResStrings
 * entries.
 */
package com.melvalia.translation.translate.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object `ComposableSingletons$LlamaRuntimeManagerScreenKt` {
    /**
     * The literal is the icon's content description.
     */
    internal val refreshIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Refresh, "\u5237\u65b0\u8fd0\u884c\u65f6\u72b6\u6001")
    }

    internal val confirmButtonText: @Composable RowScope.() -> Unit = {
        Text("\u786e\u8ba4")
    }

    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text("\u53d6\u6d88")
    }

    /**
     * The icon has a null content description, so accessibility services announce only the text
     * that follows it in the same row.
     */
    internal val deleteRuntimeButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Delete, null)
        Text("\u5220\u9664\u672c\u5730\u8fd0\u884c\u65f6")
    }
}
