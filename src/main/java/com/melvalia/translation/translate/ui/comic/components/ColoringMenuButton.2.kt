package com.melvalia.translation.translate.ui.comic.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.melvalia.translation.strings.ResStrings

/**
 * Top-level composable lambda, so one instance is shared by every caller.
 */
val backButtonLambda = @Composable {
    Text(text = ResStrings.back)
}
