/*
 * Holds reusable composable lambdas for the About screen: four text labels read from ResStrings,
 * an item renderer for open-source library entries in a lazy list, and a trailing arrow icon.
 * Because they are vals of an object, each lambda is created once and shared by every composition
 * that uses it. The library renderer first picks a background colour, then passes a styled
 * modifier chain and the entry to OpenSourceLibItem.
 */
package com.melvalia.translation.translate.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.melvalia.cmaterialcolors.MaterialColors
import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.translate.bean.OpenSourceLibraryInfo
import com.melvalia.translation.ui.FixedSizeIcon
import com.melvalia.translation.ui.touchToScale
import com.melvalia.translation.ui.theme.isLight

object `ComposableSingletons$AboutScreenKt` {
    internal val developerText: @Composable () -> Unit = {
        Text(ResStrings.developer)
    }

    internal val discussionText: @Composable () -> Unit = {
        Text(ResStrings.discussion)
    }

    internal val sourceCodeText: @Composable () -> Unit = {
        Text(ResStrings.source_code)
    }

    internal val moreAboutText: @Composable () -> Unit = {
        Text(ResStrings.more_about)
    }

    /**
     * Modifier order matters: clip comes before background so the colour fills the 12dp rounded
     * shape, and padding comes after background so the coloured area surrounds the content, with a
     * smaller bottom inset.
     */
    internal val openSourceLibraryItem: @Composable LazyItemScope.(OpenSourceLibraryInfo) -> Unit = { info ->
        // Libraries by the app's own author get an orange background, but only in the light theme
        val light = if (info.author == "ExampleAuthor") {
            // The theme is checked only when the author matches, so for any other author the flag
            // stays false whatever the theme.
            MaterialTheme.colorScheme.isLight()
        } else {
            false
        }
        val backgroundColor = if (light) {
            // Example: a matching author in a dark theme gives false and falls through to
            // primaryContainer, like any other library.
            MaterialColors.Orange200
        } else {
            MaterialTheme.colorScheme.primaryContainer
        }
        OpenSourceLibItem(
            Modifier
                .touchToScale()
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(backgroundColor)
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 4.dp),
            info
        )
    }

    /**
     * The arrow uses the browser_url string as its content description.
     */
    internal val browserUrlIcon: @Composable () -> Unit = {
        FixedSizeIcon(Icons.Default.KeyboardArrowRight, ResStrings.browser_url)
    }
}
