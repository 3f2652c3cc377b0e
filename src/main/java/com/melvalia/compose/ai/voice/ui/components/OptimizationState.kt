/*
 * Enumerates three states, Initial, Optimizing and Result, carrying no data.
 */
package com.melvalia.compose.ai.voice.ui.components

enum class OptimizationState {
    Initial, Optimizing, Result
}
