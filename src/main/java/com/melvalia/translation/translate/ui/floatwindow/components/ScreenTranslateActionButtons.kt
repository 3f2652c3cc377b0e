/*
 * Draws the floating overlay's vertical column of four round action buttons (translate or stop,
 * region select, auto-translate, close) and a separate full-screen layer that places text hints
 * beside them. The column plays an intro that reveals and then hides each hint in turn. Every
 * button reports its current label and hint visibility upward through onHintVisibilityChanged. The
 * hint layer does not measure the column: it rebuilds each button's row position from the same
 * size and spacing constants, a pixel offset and the screen width.
 */
package com.melvalia.translation.translate.ui.floatwindow.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CropFree
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.melvalia.translation.translate.ui.floatwindow.ScreenTranslateAutoTranslateState
import com.melvalia.translation.translate.ui.image.TranslateStage
import kotlinx.coroutines.delay

/**
 * requiredSize forces every button to exactly this size. The hint overlay also uses it for each
 * row's height and for the gap before right-side hints.
 */
private val ScreenTranslateActionButtonSize = 56.dp

/**
 * Both the Column's spacedBy and the overlay's row pitch read this value, which keeps each hint
 * level with its button.
 */
private val ScreenTranslateActionButtonSpacing = 10.dp

/**
 * Horizontal gap between a hint bubble and the near edge of the button column.
 */
private val ScreenTranslateActionHintSpacing = 12.dp

/**
 * Places each hint bubble on its button's row. offset is taken as the column's top-left in pixels,
 * and screenWidth as the pixel width that the end padding is measured against. All hints go on the
 * same side, whichever side of the column has more room.
 */
@Composable
fun ScreenTranslateActionHintOverlay(
    hints: List<ScreenTranslateActionHintUi>,
    offset: IntOffset,
    screenWidth: Int,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    val hintSpacingPx = with(density) { ScreenTranslateActionHintSpacing.roundToPx() }
    val buttonSizePx = with(density) { ScreenTranslateActionButtonSize.roundToPx() }
    // Row pitch is one button plus one gap. At density 2 this is (56 + 10) × 2 = 132 px, so the
    // row with index 2 starts 264 px below offset.y.
    val slotDistancePx = with(density) {
        (ScreenTranslateActionButtonSize + ScreenTranslateActionButtonSpacing).roundToPx()
    }
    // Right edge for left-side hints. It is clamped to 0 so a column hugging the left edge never
    // yields a negative edge.
    val leftHintRight = (offset.x - hintSpacingPx).coerceAtLeast(0)
    val rightHintLeft = offset.x + buttonSizePx + hintSpacingPx
    // Buttons closer to the right edge show their hints on the left side
    val showHintOnLeft = offset.x >= screenWidth - offset.x - buttonSizePx
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Sorting only fixes the drawing order. Each row's y comes from its own index, so a
        // missing action leaves its slot empty rather than shifting later hints up.
        hints.sortedBy { it.actionType.index }.forEach { hint ->
            val buttonY = offset.y + hint.actionType.index * slotDistancePx
            // The row is full width so contentAlignment can push the hint against either side. The
            // padding below then trims that side back to where the hint must stop.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(ScreenTranslateActionButtonSize)
                    .offset { IntOffset(0, buttonY) },
                contentAlignment = if (showHintOnLeft) Alignment.CenterEnd else Alignment.CenterStart
            ) {
                // On the left, the end padding screenWidth − leftHintRight puts the hint's right
                // edge at leftHintRight. In the example above that is 1080 − (900 − 24) = 204 px.
                // On the right, the start padding puts its left edge one hint gap past the
                // button's right edge.
                ScreenTranslateAnimatedHint(
                    text = hint.text,
                    visible = hint.visible,
                    modifier = Modifier.padding(
                        start = if (showHintOnLeft) 0.dp else with(density) { rightHintLeft.toDp() },
                        end = if (showHintOnLeft) with(density) { (screenWidth - leftHintRight).toDp() } else 0.dp
                    )
                )
            }
        }
    }
}

/**
 * Stacks the actions top to bottom as Translate, Select, Auto, Close, aligned to the end. The
 * overlay computes each hint's row from actionType.index, so hints line up only while those
 * indices follow this order.
 */
@Composable
fun ScreenTranslateActionButtons(
    modifier: Modifier = Modifier,
    isSelecting: Boolean,
    autoTranslateState: ScreenTranslateAutoTranslateState,
    translateStage: TranslateStage,
    playIntroHints: Boolean,
    onTranslate: () -> Unit,
    onStopTranslate: () -> Unit,
    onToggleSelect: () -> Unit,
    onToggleAuto: () -> Unit,
    onStopAutoTranslate: () -> Unit,
    onHintVisibilityChanged: (ScreenTranslateActionType, String, Boolean) -> Unit,
    onIntroHintsConsumed: () -> Unit,
    onClose: () -> Unit
) {
    // Remembered once so the effect key below stays the same object across recompositions and does
    // not restart the intro.
    val introHintOrder = remember {
        listOf(
            ScreenTranslateActionType.Translate,
            ScreenTranslateActionType.Select,
            ScreenTranslateActionType.Auto,
            ScreenTranslateActionType.Close
        )
    }
    // This is a snapshot state list, so adding or removing an action recomposes the buttons and
    // flips their showIntroHint.
    val introVisibleActions = remember { mutableStateListOf<ScreenTranslateActionType>() }
    // Restarts whenever playIntroHints changes, and each run starts by clearing the list. The run
    // reveals four hints 130 ms apart, holds for 1000 ms, then removes them 130 ms apart: about
    // 2040 ms in total. If the run is cancelled before the end, onIntroHintsConsumed is not
    // called.
    LaunchedEffect(playIntroHints, introHintOrder) {
        introVisibleActions.clear()
        // With the intro off, the cleared list makes every showIntroHint false.
        if (!playIntroHints) return@LaunchedEffect
        introHintOrder.forEach { actionType ->
            introVisibleActions.add(actionType)
            delay(130)
        }
        delay(1000)
        introHintOrder.forEach { actionType ->
            introVisibleActions.remove(actionType)
            delay(130)
        }
        // Reached only after the last hint has been removed, so every intro hint is already
        // hidden.
        onIntroHintsConsumed()
    }
    fun isIntroHintVisible(actionType: ScreenTranslateActionType): Boolean = actionType in introVisibleActions
    // Recomputed only when translateStage changes. While it is true, the first button shows a
    // spinner and its click stops the translation instead of starting one.
    val canStopTranslate = remember(translateStage) { translateStage.canStop }
    // This label is also the hint text reported upward, so a stage switch re-reports the Translate
    // hint with the new wording.
    val translateActionLabel = if (canStopTranslate) "终止翻译" else "立即翻译"
    val translateActionContainerColor = MaterialTheme.colorScheme.secondaryContainer
    val translateActionContentColor = MaterialTheme.colorScheme.onSecondaryContainer
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(ScreenTranslateActionButtonSpacing),
        horizontalAlignment = Alignment.End
    ) {
        ScreenTranslateActionButtonItem(
            label = translateActionLabel,
            icon = {
                if (canStopTranslate) {
                    // Indeterminate spinner drawn first, so the Stop icon sits on top of it, both
                    // centered by the item's Box.
                    CircularProgressIndicator(
                        modifier = Modifier.size(28.dp),
                        color = MaterialTheme.colorScheme.primary,
                        strokeWidth = 2.dp
                    )
                }
                Icon(
                    imageVector = if (canStopTranslate) Icons.Default.Stop else Icons.Default.Translate,
                    contentDescription = if (canStopTranslate) "终止翻译" else "翻译",
                    modifier = Modifier.size(ScreenTranslateActionIconSize)
                )
            },
            showIntroHint = isIntroHintVisible(ScreenTranslateActionType.Translate),
            onClick = if (canStopTranslate) onStopTranslate else onTranslate,
            actionType = ScreenTranslateActionType.Translate,
            onHintVisibilityChanged = onHintVisibilityChanged,
            containerColor = translateActionContainerColor,
            contentColor = translateActionContentColor
        )
        // Label and colors flip on isSelecting, using the tertiary colors as the active highlight.
        // The click always calls onToggleSelect.
        ScreenTranslateActionButtonItem(
            label = if (isSelecting) "退出框选" else "框选区域",
            icon = { Icon(Icons.Default.CropFree, null, Modifier.size(ScreenTranslateActionIconSize)) },
            showIntroHint = isIntroHintVisible(ScreenTranslateActionType.Select),
            onClick = onToggleSelect,
            actionType = ScreenTranslateActionType.Select,
            onHintVisibilityChanged = onHintVisibilityChanged,
            containerColor = if (isSelecting) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.secondaryContainer,
            contentColor = if (isSelecting) MaterialTheme.colorScheme.onTertiary else MaterialTheme.colorScheme.onSecondaryContainer
        )
        // Label, colors and icon for the auto action depend on three states, so they are built in
        // a separate function.
        AutoTranslateActionButton(
            state = autoTranslateState,
            showIntroHint = isIntroHintVisible(ScreenTranslateActionType.Auto),
            onToggleAuto = onToggleAuto,
            onStopAutoTranslate = onStopAutoTranslate,
            onHintVisibilityChanged = onHintVisibilityChanged
        )
        // Fixed black and white in every state, so the close action looks the same regardless of
        // theme.
        ScreenTranslateActionButtonItem(
            label = "关闭悬浮层",
            icon = { Icon(Icons.Default.Close, null, Modifier.size(ScreenTranslateActionIconSize)) },
            showIntroHint = isIntroHintVisible(ScreenTranslateActionType.Close),
            onClick = onClose,
            actionType = ScreenTranslateActionType.Close,
            onHintVisibilityChanged = onHintVisibilityChanged,
            containerColor = Color.Black,
            contentColor = Color.White
        )
    }
}

/**
 * One precedence rule drives the label, both colors, the icon and the click: an active countdown
 * wins over enabled, which wins over idle. During a countdown the click calls onStopAutoTranslate;
 * otherwise it calls onToggleAuto.
 */
@Composable
private fun AutoTranslateActionButton(
    state: ScreenTranslateAutoTranslateState,
    showIntroHint: Boolean,
    onToggleAuto: () -> Unit,
    onStopAutoTranslate: () -> Unit,
    onHintVisibilityChanged: (ScreenTranslateActionType, String, Boolean) -> Unit
) {
    val label = when {
        state.countdownActive -> "停止自动翻译"
        state.enabled -> "关闭自动翻译"
        else -> "开启自动翻译"
    }
    val containerColor = when {
        state.countdownActive -> MaterialTheme.colorScheme.errorContainer
        state.enabled -> MaterialTheme.colorScheme.tertiary
        else -> MaterialTheme.colorScheme.secondaryContainer
    }
    val contentColor = when {
        state.countdownActive -> MaterialTheme.colorScheme.onErrorContainer
        state.enabled -> MaterialTheme.colorScheme.onTertiary
        else -> MaterialTheme.colorScheme.onSecondaryContainer
    }
    ScreenTranslateActionButtonItem(
        label = label,
        icon = {
            when {
                state.countdownActive -> AutoTranslateCountdownIcon(state = state)
                else -> Icon(Icons.Default.Bolt, "自动", Modifier.size(ScreenTranslateActionIconSize))
            }
        },
        showIntroHint = showIntroHint,
        onClick = if (state.countdownActive) onStopAutoTranslate else onToggleAuto,
        actionType = ScreenTranslateActionType.Auto,
        onHintVisibilityChanged = onHintVisibilityChanged,
        containerColor = containerColor,
        contentColor = contentColor
    )
}

/**
 * Shows a determinate ring filled by countdownProgress, clamped into 0..1 so out-of-range values
 * draw as empty or full. The remaining seconds and a small stop mark are stacked in the center.
 */
@Composable
private fun AutoTranslateCountdownIcon(state: ScreenTranslateAutoTranslateState) {
    Box(contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            progress = { state.countdownProgress.coerceIn(0f, 1f) },
            modifier = Modifier.size(32.dp),
            color = MaterialTheme.colorScheme.error,
            strokeWidth = 2.2.dp
        )
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = state.countdownRemainingSeconds.toString(),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onErrorContainer,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Icon(Icons.Default.Stop, "停止自动翻译", Modifier.size(12.dp))
        }
    }
}

/**
 * Shared round button. Each item reports (actionType, label, showIntroHint) through
 * onHintVisibilityChanged when first composed and again whenever any of the three changes. This is
 * how hint text and visibility leave the column.
 */
@Composable
private fun ScreenTranslateActionButtonItem(
    label: String,
    icon: @Composable BoxScope.() -> Unit,
    showIntroHint: Boolean,
    onClick: () -> Unit,
    containerColor: Color,
    actionType: ScreenTranslateActionType,
    onHintVisibilityChanged: (ScreenTranslateActionType, String, Boolean) -> Unit,
    contentColor: Color = MaterialTheme.colorScheme.onSecondaryContainer
) {
    LaunchedEffect(actionType, label, showIntroHint) {
        onHintVisibilityChanged(actionType, label, showIntroHint)
    }
    val interactionSource = remember { MutableInteractionSource() }
    // requiredSize ignores incoming constraints and keeps the button at 56 dp, so the overlay's
    // fixed row pitch stays true.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .requiredSize(ScreenTranslateActionButtonSize)
            .semantics { role = Role.Button },
        shape = FloatingActionButtonDefaults.shape,
        color = containerColor,
        contentColor = contentColor,
        tonalElevation = 6.dp,
        shadowElevation = 6.dp,
        interactionSource = interactionSource
    ) {
        // Icons without an explicit tint take LocalContentColor, so they follow the contentColor
        // chosen for each state.
        CompositionLocalProvider(
            LocalContentColor provides contentColor
        ) {
            Box(modifier = Modifier, contentAlignment = Alignment.Center) {
                icon()
            }
        }
    }
}

/**
 * Static bubble: white text on 80% opaque black with 18 dp rounded corners, used as the content of
 * the animated hint.
 */
@Composable
private fun ScreenTranslateActionHint(
    text: String,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(18.dp),
        color = Color.Black.copy(alpha = 0.8f)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            color = Color.White,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * The hint fades in over 90 ms while sliding in over 130 ms from a fifth of its width to the
 * right. It leaves the same way but slower: a 150 ms fade and a 180 ms slide. A 200 px wide hint
 * moves 40 px, sliding from the right on either side of the column.
 */
@Composable
private fun ScreenTranslateAnimatedHint(
    text: String,
    visible: Boolean,
    modifier: Modifier = Modifier
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(90)) + slideInHorizontally(tween(130)) { it / 5 },
        exit = fadeOut(tween(150)) + slideOutHorizontally(tween(180)) { it / 5 }
    ) {
        ScreenTranslateActionHint(text = text)
    }
}

/**
 * Glyph size used by the Stop, Translate, CropFree, Close and Bolt icons inside the 56 dp buttons.
 */
internal val ScreenTranslateActionIconSize = 24.dp
