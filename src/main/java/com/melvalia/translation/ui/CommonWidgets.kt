/*
 * Holds small Compose helpers shared by screens: a button that opens a dropdown of options, an
 * icon fixed at 24dp, a vertical spacer, and text that renders a small subset of markdown. For the
 * markdown text, markdownToAnnotatedString scans the input with one regex and builds styled text,
 * keeping plain runs as they are.
 */
package com.melvalia.translation.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A button showing [label] that opens a menu of [options], each shown by [name]; a pick goes to [onPick]. */
@Composable
fun <T> OptionPicker(label: String, options: List<T>, name: (T) -> String, onPick: (T) -> Unit) {
    // The menu's open flag is remembered per call site. The button sets it, and both a dismiss and
    // a pick clear it.
    var open by remember { mutableStateOf(false) }
    OutlinedButton({ open = true }) { Text(label) }
    DropdownMenu(open, { open = false }) {
        // onPick runs before the menu closes, with the chosen option itself rather than its
        // displayed name.
        options.forEach { DropdownMenuItem({ Text(name(it)) }, { onPick(it); open = false }) }
    }
}

/** An icon of 24dp whatever the size of its container. */
@Composable
fun FixedSizeIcon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
) = Icon(imageVector, contentDescription, modifier.size(24.dp), tint)

@Composable
fun SpacerHeight(height: Dp) = Spacer(Modifier.height(height))

/**
 * The pattern has two alternatives. Group 1 is the inside of **…**; groups 2 and 3 are a link's
 * label and URL. The quantifiers are lazy, so "**a** and **b**" gives two matches instead of one
 * spanning both. Because .+ needs at least one character, "****" and "[]()" do not match and stay
 * as plain text.
 */
private val markdownToken = Regex("""\*\*(.+?)\*\*|\[(.+?)]\((.+?)\)""")

/** Text with markdown's `**bold**` and `[label](url)` links; a link shows its label. */
@Composable
fun MarkdownText(text: String, modifier: Modifier = Modifier, textAlign: TextAlign? = null) =
    Text(markdownToAnnotatedString(text), modifier, textAlign = textAlign)

/**
 * Copies the text between matches unchanged and replaces each match with its inner text. For
 * example, "see [docs](u) **now**" becomes "see docs now", with "now" in bold and the URL dropped.
 */
internal fun markdownToAnnotatedString(text: String): AnnotatedString = buildAnnotatedString {
    var cursor = 0
    for (match in markdownToken.findAll(text)) {
        append(text.substring(cursor, match.range.first))
        // Destructuring takes only groups 1 and 2. For a link match, group 1 is an empty string,
        // which is what sends it to the else branch.
        val (bold, label) = match.destructured
        if (bold.isNotEmpty()) {
            pushStyle(SpanStyle(fontWeight = FontWeight.Bold)); append(bold); pop()
        } else {
            append(label)
        }
        // range.last is inclusive, hence the +1. Without it, the last character of each match
        // would be copied again as plain text.
        cursor = match.range.last + 1
    }
    // Appends the tail after the last match, or the whole text when nothing matched.
    append(text.substring(cursor))
}
