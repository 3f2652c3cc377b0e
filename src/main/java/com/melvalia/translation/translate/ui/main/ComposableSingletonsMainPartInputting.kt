/*
 * Stores ready-made composable lambdas as properties of a singleton, so each piece of UI content
 * exists once and is shared instead of being rebuilt at each use. None reads another or any shared
 * state, so callers may use them in any order within a composition.
 */
package com.melvalia.translation.translate.ui.main

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melvalia.translation.kmp.painterDrawableRes
import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.ui.FixedSizeIcon

object `ComposableSingletons$MainPartInputtingKt` {
    // Placeholder content that renders nothing
    @get:JvmName("getLambda\$1207355821\$composeApp_cnRelease")
    val emptyContent: @Composable () -> Unit = {
    }

    @get:JvmName("getLambda\$_1918431987\$composeApp_cnRelease")
    val backIcon: @Composable () -> Unit = {
        FixedSizeIcon(Icons.Default.ArrowBack, ResStrings.back)
    }

    /**
     * Unlike the back icon, this one loads its drawable by resource name and gets an explicit 24
     * dp size.
     */
    @get:JvmName("getLambda\$_295489408\$composeApp_cnRelease")
    val translateIcon: @Composable () -> Unit = {
        FixedSizeIcon(painterDrawableRes("ic_translate"), ResStrings.engine_select, Modifier.size(24.dp))
    }

    /**
     * Color and typography come from the current MaterialTheme, but the text itself is fixed here
     * and is not looked up in ResStrings.
     */
    @get:JvmName("getLambda\$_122883298\$composeApp_cnRelease")
    val loginHintText: @Composable () -> Unit = {
        Text(
            "登录即可使用语音输入，业界顶级的识别算法，极高的准确性和上下文一致性，注册账号立享。",
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    private val voiceInputButton: @Composable () -> Unit = {
        ActionButtonWithHint({}, "语音输入", "Ctrl + Enter", false)
    }
}
