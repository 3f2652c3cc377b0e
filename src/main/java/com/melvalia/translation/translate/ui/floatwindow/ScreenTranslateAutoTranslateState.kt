package com.melvalia.translation.translate.ui.floatwindow

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.IntRect

/** Auto translation: whether it is on, and the countdown to the next capture of its region. */
class ScreenTranslateAutoTranslateState {
    /**
     * Setting this leaves the countdown fields as they are.
     */
    var enabled by mutableStateOf(false)
    var countdownActive by mutableStateOf(false)
        private set
    var countdownRemainingSeconds by mutableStateOf(0)
        private set
    var countdownTargetRegion by mutableStateOf<IntRect?>(null)
        private set
    /**
     * Used only for countdownProgress, which is 0 while this is 0. With 3 of 5 seconds left,
     * progress is 0.6.
     */
    private var countdownTotalSeconds by mutableStateOf(0)

    /** The share of the countdown still to run, from 1 down to 0. */
    val countdownProgress: Float
        get() = if (countdownTotalSeconds > 0) countdownRemainingSeconds.toFloat() / countdownTotalSeconds else 0f

    /** Starts a countdown of [seconds] before [region] is captured again. */
    fun startCountdown(seconds: Int, region: IntRect?) {
        countdownTotalSeconds = seconds
        countdownRemainingSeconds = seconds
        countdownTargetRegion = region
        countdownActive = true
    }

    /**
     * The total stays the same, so progress shrinks as the remaining seconds drop.
     */
    fun updateCountdown(remainingSeconds: Int) {
        countdownRemainingSeconds = remainingSeconds
    }

    /**
     * The region is reset too, so a later countdown starts from nothing.
     */
    fun clearCountdown() {
        countdownActive = false
        countdownRemainingSeconds = 0
        countdownTotalSeconds = 0
        countdownTargetRegion = null
    }
}
