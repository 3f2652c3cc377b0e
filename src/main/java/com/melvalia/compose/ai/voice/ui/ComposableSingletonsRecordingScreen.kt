/*
 * Supplies the icons, button texts and list spacer for the recording screen as top-level
 * composable lambdas, so one instance can be handed to each slot. Three copy actions (transcript,
 * translation, contrast) each have a text lambda and a matching ContentCopy icon. Three further
 * ContentCopy icons, at 14.dp or 12.dp, carry their own content descriptions and the
 * onSurfaceVariant tint. Colors are read from MaterialTheme at composition time, so they follow
 * the current color scheme. None of the lambdas holds state.
 */
package com.melvalia.compose.ai.voice.ui

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.FlipToBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melvalia.translation.ai.strings.ResStrings
import com.melvalia.translation.ui.SpacerHeight

// 顶部 "< Back" 箭头图标
internal val backIcon: @Composable () -> Unit = @Composable {
    // The AutoMirrored icon flips in right-to-left layouts, so the arrow keeps pointing toward the
    // leading edge.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "back",
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

// 选择模型的 Settings 图标
internal val selectModelIcon: @Composable () -> Unit = @Composable {
    // Uses the select_model text as its content description, so screen readers announce the action
    // rather than the gear shape.
    Icon(
        imageVector = Icons.Default.Settings,
        contentDescription = ResStrings.select_model,
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

// FlipToBack 图标
internal val flipToBackIcon: @Composable () -> Unit = @Composable {
                    // Sets no content description and no tint, so the icon takes the content color
                    // of whatever slot hosts it.
                    Icon(imageVector = Icons.Default.FlipToBack, contentDescription = null)
                }

// "复制转录" 文字
internal val copyTranscriptText: @Composable () -> Unit = @Composable {
                            Text(ResStrings.asr_copy_transcript)
                        }

// "复制转录" 图标
internal val copyTranscriptIcon: @Composable () -> Unit = @Composable {
                            Icon(imageVector = Icons.Default.ContentCopy, contentDescription = null)
                        }

// "复制翻译" 文字
internal val copyTranslationText: @Composable () -> Unit = @Composable {
                            Text(ResStrings.asr_copy_translation)
                        }

// "复制翻译" 图标
internal val copyTranslationIcon: @Composable () -> Unit = @Composable {
                            Icon(imageVector = Icons.Default.ContentCopy, contentDescription = null)
                        }

// "复制对比" 文字
internal val copyContrastText: @Composable () -> Unit = @Composable {
                            Text(ResStrings.asr_copy_contrast)
                        }

// "复制对比" 图标
internal val copyContrastIcon: @Composable () -> Unit = @Composable {
                            Icon(imageVector = Icons.Default.ContentCopy, contentDescription = null)
                        }

// LazyColumn 头部的 SpacerHeight(72.dp)
internal val headerSpacer: @Composable LazyItemScope.() -> Unit = @Composable {
                    // Its LazyItemScope receiver means it can only be used as a lazy list item.
                    // The 72.dp gap pushes the first real row down from the top of the list.
                    SpacerHeight(72.dp)
                }

// "复制转录" 小图标
internal val copyTranscriptItemIcon: @Composable () -> Unit = @Composable {
            Icon(
                imageVector = Icons.Default.ContentCopy,
                contentDescription = "复制转录",
                modifier = Modifier.size(14.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

// "复制原文" 小图标
internal val copyOriginalItemIcon: @Composable () -> Unit = @Composable {
                // This icon is 12.dp, where the transcript icon above is 14.dp. Its description is
                // a fixed literal passed to accessibility services.
                Icon(
                    imageVector = Icons.Default.ContentCopy,
                    contentDescription = "复制原文",
                    modifier = Modifier.size(12.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

// "复制翻译" 小图标
internal val copyTranslatedItemIcon: @Composable () -> Unit = @Composable {
                    Icon(
                        imageVector = Icons.Default.ContentCopy,
                        contentDescription = "复制翻译",
                        modifier = Modifier.size(12.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
