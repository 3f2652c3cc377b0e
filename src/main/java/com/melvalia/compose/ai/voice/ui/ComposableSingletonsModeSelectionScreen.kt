/*
 * Holds reusable composable lambdas for the mode selection screen: a check icon, fixed texts, and
 * labels and hints for the app ID and access key fields. Each is kept in a top-level val, so
 * callers pass one shared instance as a slot argument. The receiver types fix which slot each
 * lambda can fill. No state is shared.
 */
package com.melvalia.compose.ai.voice.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melvalia.translation.ai.strings.ResStrings

// 空内容
internal val modeSelectionPlaceholder: @Composable () -> Unit = { }

// 动画对勾图标: if (checked) Icon(Check, ...) else Spacer(size=18.dp)
internal val animatedCheckIcon: @Composable AnimatedContentScope.(Boolean) -> Unit = @Composable { checked ->

        if (checked) {
            // Shown when checked is true. Its 18.dp size matches the Spacer below, so switching
            // between the two states does not change the width of the surrounding layout.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onPrimary
            )
        } else {
            // Keeps the same 18.dp footprint when unchecked, so AnimatedContent swaps between
            // equal-sized children.
            Spacer(modifier = Modifier.size(18.dp))
        }

}

// ASR 上下文提示
internal val asrContextHintText: @Composable () -> Unit = @Composable {
                Text(text = ResStrings.asr_context_hint)
            }

// "允许反向翻译" 说明文字
internal val reverseTranslationDescription: @Composable AnimatedVisibilityScope.() -> Unit = @Composable {
                // Drawn in bodySmall at 60% opacity of onSecondaryContainer, with a 4.dp start and
                // top offset, so it reads as a muted note.
                Text(
                    text = ResStrings.asr_allow_reverse_translation_description,
                    modifier = Modifier.padding(start = 4.dp, top = 4.dp),
                    color = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.bodySmall
                )
            }

// Close Button
internal val closeButtonText: @Composable RowScope.() -> Unit = @Composable {
                // The RowScope receiver lets this fill a slot typed RowScope.() -> Unit, such as a
                // Material3 Button's content.
                Text("关闭")
            }

// 标题: 选择翻译策略
internal val selectTranslationStrategyTitle: @Composable () -> Unit = @Composable {
                Text(text = ResStrings.select_translation_strategy)
            }

// Volc App ID 标签
internal val volcAppIdLabel: @Composable () -> Unit = @Composable {
                        Text(text = ResStrings.asr_volc_app_id)
                    }

// Volc App ID hint: asr_volc_app_id_hint
internal val volcAppIdHint: @Composable () -> Unit = @Composable {
                        Text(text = ResStrings.asr_volc_app_id_hint)
                    }

// Volc Access Key 标签
internal val volcAccessKeyLabel: @Composable () -> Unit = @Composable {
                        Text(text = ResStrings.asr_volc_access_key)
                    }

// Volc Access Key hint: asr_volc_access_key_hint
internal val volcAccessKeyHint: @Composable () -> Unit = @Composable {
                        Text(text = ResStrings.asr_volc_access_key_hint)
}
