/*
 * Draws a small recording badge: a solid 16dp primary circle holding a 10dp mic icon, centered
 * over a 24dp translucent ring that pulses. One infinite transition drives two float animations,
 * alpha and scale, which share the same 1000ms linear tween and reverse at each end, so the ring
 * grows brighter as it grows larger and fades as it shrinks.
 */
package com.melvalia.compose.ai.voice.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition

@Composable
fun PulsingRecordingIndicator() {
    val infiniteTransition = rememberInfiniteTransition(label = "recording")
    // Alpha runs 0.3 to 1.0 and back every 2 seconds, but it is multiplied by 0.3 where it is
    // used, so the ring's opacity only spans 0.09 to 0.3.
    val pulseAlpha by infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulse"
    )

    // Scaling the 24dp ring by 0.8 to 1.2 gives a drawn size of 19.2dp to 28.8dp, which stays
    // inside the 32dp outer box.
    val pulseScale by infiniteTransition.animateFloat(
        initialValue = 0.8f,
        targetValue = 1.2f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )

    // Read once here so both circles and the icon tint take their colors from the same current
    // scheme.
    val colorScheme = MaterialTheme.colorScheme

    // Children are centered, so the pulsing ring and the inner circle stay concentric as the ring
    // scales about its center.
    Box(
        modifier = Modifier.size(32.dp),
        contentAlignment = Alignment.Center
    ) {
        // Outer pulsing ring
        Box(
            modifier = Modifier
                .size(24.dp)
                .scale(pulseScale)
                .clip(CircleShape)
                .background(colorScheme.primary.copy(alpha = pulseAlpha * 0.3f))
        )

        // Inner recording indicator - mic icon
        Box(
            modifier = Modifier
                .size(16.dp)
                .clip(CircleShape)
                .background(colorScheme.primary),
            contentAlignment = Alignment.Center
        ) {
            // The null contentDescription marks the icon as decorative for accessibility services.
            Icon(
                imageVector = Icons.Default.Mic,
                contentDescription = null,
                modifier = Modifier.size(10.dp),
                tint = colorScheme.onPrimary
            )
        }
    }
}
