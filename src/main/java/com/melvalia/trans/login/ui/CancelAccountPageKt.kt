/*
 * Holds composable lambdas for a warning dialog, each showing one ResStrings entry: two button
 * labels with a RowScope receiver, so they fit a button's content slot, plus a title and a body
 * rendered as Markdown.
 */
package com.melvalia.trans.login.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.melvalia.translation.login.strings.ResStrings
import com.melvalia.translation.ui.MarkdownText

/**
 * As an object, its fields are built once, so every caller reuses the same lambda instances.
 */
object `ComposableSingletons$CancelAccountPageKt` {
    // Content of the dismiss button
    internal val cancelButtonText: @Composable RowScope.() -> Unit =
        {
            Text(ResStrings.cancel)
        }

    // Content of the confirm button
    internal val confirmCancelButtonText: @Composable RowScope.() -> Unit =
        {
            Text(ResStrings.confirm_cancel)
        }

    // Dialog title
    internal val warningTitle: @Composable () -> Unit =
        {
            Text(ResStrings.warning)
        }

    // Dialog body
    internal val cancelAccountTipText: @Composable () -> Unit =
        {
            MarkdownText(ResStrings.cancel_account_tip)
        }
}
