package com.melvalia.compose.ai.voice.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.IntOffset
import com.melvalia.compose.ai.voice.model.SystemAudioCaptureSupport
import com.melvalia.compose.ai.voice.viewmodel.AsrViewModel
import com.melvalia.translation.kmp.viewModel

/**
 * Main ASR screen with transition animations between setup and recording modes.
 *
 * The screen is responsible for:
 * - Hosting the [AnimatedContent] that switches between [ModeSelectionScreen]
 *   and [RecordingScreen] based on the current UI state.
 * - Stopping the system audio capture service when the composable
 *   leaves composition.
 */
@Composable
fun AsrScreen() {
    // The same view model instance is passed to both child screens, so state survives switching
    // between setup and recording.
    val viewModel = viewModel<AsrViewModel>()
    val uiState by viewModel.uiState.collectAsState()

    // Stop the system audio capture service when this screen
    // leaves composition.
    DisposableEffect(Unit) {
        // Keyed on Unit, so this runs only once when the screen leaves composition, not on every
        // state change; the service keeps running while switching between pages.
        onDispose {
            SystemAudioCaptureSupport.stopService()
        }
    }

    // Screen transition animation
    AnimatedContent(
        targetState = uiState.isSetupPage,
        transitionSpec = {
            val slideSpec = spring<IntOffset>(dampingRatio = 0.50f, stiffness = 1500f)
            val fadeInSpec = tween<Float>(durationMillis = 600, delayMillis = 0)
            val fadeOutSpec = tween<Float>(durationMillis = 400, delayMillis = 0)
            val enterTransition = slideInHorizontally(
                animationSpec = slideSpec,
                initialOffsetX = { fullWidth ->
                    if (targetState) fullWidth else -fullWidth
                }
            ) + fadeIn(animationSpec = fadeInSpec, initialAlpha = 0f)
            val exitTransition = slideOutHorizontally(
                animationSpec = slideSpec,
                targetOffsetX = { fullWidth ->
                    if (targetState) -fullWidth else fullWidth
                }
            ) + fadeOut(animationSpec = fadeOutSpec, targetAlpha = 0f)
            enterTransition togetherWith exitTransition
        },
        label = "screen_transition"
    ) { showSetupPage ->
        if (showSetupPage) {
            // Uses uiState from the outer scope rather than the lambda argument, so an outgoing
            // page renders with the newest state during the animation.
            ModeSelectionScreen(
                viewModel = viewModel,
                state = uiState,
            )
        } else {
            RecordingScreen(viewModel = viewModel, state = uiState)
        }
    }
}
