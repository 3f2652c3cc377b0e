/*
 * Declares a top-level flag marking local model support as disabled.
 */
package com.melvalia.compose.ai.utils

val supportLocalModel = false
