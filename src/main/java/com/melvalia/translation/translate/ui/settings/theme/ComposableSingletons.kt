/*
 * Holds three composable lambdas that fill a button's RowScope with text drawn from ResStrings;
 * each is stored once as an object field, so every use shares one lambda instance.
 */
package com.melvalia.translation.translate.ui.settings.theme

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.ui.FixedSizeIcon

object ComposableSingletons {
    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(ResStrings.cancel)
    }

    /**
     * The icon has no content description, so accessibility reads only the label; the 4.dp spacer
     * keeps the icon and label apart.
     */
    internal val selectFromImageButtonContent: @Composable RowScope.() -> Unit = {
        FixedSizeIcon(Icons.Default.Image, contentDescription = null)
        Spacer(Modifier.width(4.dp))
        Text(ResStrings.select_from_image)
    }

    internal val clearHistoryButtonText: @Composable RowScope.() -> Unit = {
        Text(ResStrings.clear_history)
    }

}
