/*
 * Shows an overflow icon button whose dropdown lets the user switch translation and automatic
 * coloring on or off, pick a coloring reference image and, when supplied, toggle a no-translation
 * mark. Two remembered booleans control two menus. Choosing the reference row closes the main menu
 * and opens a second one listing images 1 to count, and that menu's header row reopens the main
 * menu. The checked flags and the reference index belong to the caller: this code only reads them
 * and reports changes through the callbacks. A separate top-level composable lambda renders the
 * back label.
 */
package com.melvalia.translation.translate.ui.comic.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.ui.FixedSizeIcon

/**
 * coloringReferenceIndex is 1-based. The no-translation row appears only when both
 * markAsNoTranslation and onMarkAsNoTranslation are non-null.
 */
@Composable
fun ColoringMenuButton(
    translateChecked: Boolean,
    onTranslateCheckedChange: (Boolean) -> Unit,
    coloringChecked: Boolean,
    onColoringCheckedChange: (Boolean) -> Unit,
    coloringReferenceIndex: Int,
    onColoringReferenceIndexChange: (Int) -> Unit,
    coloringReferenceCount: Int,
    tint: Color = Color.Unspecified,
    translateText: String = ResStrings.translate,
    coloringText: String = ResStrings.auto_colorize,
    markAsNoTranslation: Boolean? = null,
    onMarkAsNoTranslation: (() -> Unit)? = null,
    markAsNoTranslationText: String = ResStrings.mark_as_no_translation_needed
) {
    // Menu visibility is local UI state held with remember, so both menus start closed whenever
    // this composable enters composition.
    val translateMenuExpanded = remember { mutableStateOf(false) }
    val coloringMenuExpanded = remember { mutableStateOf(false) }
    Box {
        IconButton({
            translateMenuExpanded.value = true
        }) { FixedSizeIcon(Icons.Default.MoreVert, "More", tint = tint) }

        DropdownMenu(
            expanded = translateMenuExpanded.value,
            onDismissRequest = {
                translateMenuExpanded.value = false
            }
        ) {
            // At least one of translate / coloring must stay checked
            DropdownMenuItem(
                text = { Text(translateText) },
                onClick = {
                    if (!translateChecked || coloringChecked) {
                        // The guard skips the call only when translate is checked and coloring is
                        // not. For example, translate=true and coloring=false makes the click do
                        // nothing, so both options can never end up off.
                        onTranslateCheckedChange(!translateChecked)
                    }
                },
                trailingIcon = {
                    val checked = translateChecked
                    val enabled = !(checked && !coloringChecked)
                    Checkbox(
                        checked = translateChecked,
                        onCheckedChange = {
                            if (enabled) {
                                // enabled is false exactly when translate is the only checked
                                // option. The disabled checkbox looks grey, and this check repeats
                                // the row's guard.
                                onTranslateCheckedChange(it)
                            }
                        },
                        enabled = enabled
                    )
                }
            )
            DropdownMenuItem(
                text = { Text(coloringText) },
                onClick = {
                    if (!coloringChecked || translateChecked) {
                        // Mirrors the translate row: with coloring=true and translate=false,
                        // clicking does nothing.
                        onColoringCheckedChange(!coloringChecked)
                    }
                },
                trailingIcon = {
                    val checked = coloringChecked
                    val enabled = !(checked && !translateChecked)
                    Checkbox(
                        checked = coloringChecked,
                        onCheckedChange = {
                            if (enabled) {
                                onColoringCheckedChange(it)
                            }
                        },
                        enabled = enabled
                    )
                }
            )
            // Only the displayed values are clamped and the caller's index is not changed. With
            // count 0 the label reads 1/1, and index 7 with count 3 reads 3/3.
            val maxReferenceIndex = coloringReferenceCount.coerceAtLeast(1)
            val currentReferenceIndex = coloringReferenceIndex.coerceIn(1, maxReferenceIndex)
            DropdownMenuItem(
                text = {
                    Text(
                        ResStrings.comic_coloring_reference_image.format(
                            currentReferenceIndex.toString()
                        )
                    )
                },
                enabled = coloringChecked,
                onClick = {
                    if (coloringChecked) {
                        // The main menu closes before the picker opens, so only one dropdown is
                        // showing at a time.
                        translateMenuExpanded.value = false
                        coloringMenuExpanded.value = true
                    }
                },
                trailingIcon = {
                    Text("$currentReferenceIndex/$maxReferenceIndex")
                }
            )

            // Both the row click and the switch call the same no-argument callback, so the caller
            // decides the new value. The menu then closes.
            if (markAsNoTranslation != null && onMarkAsNoTranslation != null) {
                HorizontalDivider()
                DropdownMenuItem(
                    text = { Text(markAsNoTranslationText) },
                    onClick = {
                        onMarkAsNoTranslation()
                        translateMenuExpanded.value = false
                    },
                    trailingIcon = {
                        Switch(
                            checked = markAsNoTranslation,
                            onCheckedChange = {
                                onMarkAsNoTranslation()
                                translateMenuExpanded.value = false
                            }
                        )
                    }
                )
            }
        }

        DropdownMenu(
            expanded = coloringMenuExpanded.value,
            onDismissRequest = { coloringMenuExpanded.value = false }
        ) {
            // This header row does not pick anything. It closes the picker and reopens the main
            // menu.
            DropdownMenuItem(
                text = { Text(ResStrings.comic_coloring_reference_image) },
                onClick = {
                    coloringMenuExpanded.value = false
                    translateMenuExpanded.value = true
                }
            )
            // At least one entry is listed even when the count is zero or negative, and the
            // entries are numbered from 1.
            repeat(coloringReferenceCount.coerceAtLeast(1)) { index ->
                val referenceIndex = index + 1
                DropdownMenuItem(
                    text = { Text(referenceIndex.toString()) },
                    onClick = {
                        onColoringReferenceIndexChange(referenceIndex)
                        coloringMenuExpanded.value = false
                    },
                    trailingIcon = {
                        if (referenceIndex == coloringReferenceIndex) {
                            // This compares against the unclamped index, so an index outside
                            // 1..count marks no entry, even though the main menu shows a clamped
                            // number.
                            Text("✓")
                        }
                    }
                )
            }
        }
    }
}

/**
 * A top-level composable lambda that only renders the back text, for use where a composable
 * content slot is expected.
 */
val backButtonLambda = @Composable {
    Text(text = ResStrings.back)
}
