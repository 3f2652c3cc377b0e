/*
 * Holds fixed composable lambdas for the model manager screen as vals of a singleton object, so
 * each lambda is built once when the object initializes and every caller gets the same instance.
 * None of them takes parameters or reads state, so what each draws depends only on the icons,
 * ResStrings entries, asset file and literal text it embeds. The receiver type matches the slot
 * being filled: plain lambdas for icons, titles and dialog text, LazyItemScope lambdas for lazy
 * list items, and RowScope lambdas for button content.
 */
package com.melvalia.translation.translate.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FileOpen
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Sort
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melvalia.translation.helper.assetsStringLocalized
import com.melvalia.translation.strings.ResStrings
import com.melvalia.translation.ui.FixedSizeIcon
import com.melvalia.translation.ui.MarkdownText

/**
 * Shared composable lambdas used by the model manager screen.
 */
internal object `ComposableSingletons$ModelManagerScreenKt` {
    /**
     * Renders the Markdown that assetsStringLocalized returns for this asset name. Nothing here
     * remembers the result, so the call runs again each time this lambda is composed.
     */
    internal val helpText: @Composable () -> Unit = {
        MarkdownText(assetsStringLocalized("model_manager_help.md"))
    }

    /**
     * Sort and help use FixedSizeIcon with ResStrings descriptions. The Icon-based lambdas further
     * down pass escaped literals instead, so resource changes do not reach those.
     */
    internal val sortIcon: @Composable () -> Unit = {
        FixedSizeIcon(Icons.Default.Sort, ResStrings.sort)
    }

    internal val helpIcon: @Composable () -> Unit = {
        FixedSizeIcon(Icons.Default.Help, ResStrings.help)
    }

    /**
     * The same icon and description appear again in [manageRuntimeCardIcon]; they are separate
     * values, so editing one does not change the other.
     */
    internal val manageRuntimeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Settings, "\u7ba1\u7406\u672c\u5730\u8fd0\u884c\u65f6")
    }

    /**
     * The second argument to Icon is the content description that accessibility services read, not
     * visible text.
     */
    internal val importIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, "\u5bfc\u5165")
    }

    internal val refreshCatalogIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Refresh, "\u5237\u65b0\u76ee\u5f55")
    }

    /**
     * As LazyItemScope extensions, this and the other loading cards can be passed straight to a
     * lazy list item. Each one hands LoadingCard only its literal message.
     */
    internal val localCatalogLoadingCard: @Composable LazyItemScope.() -> Unit = {
        LoadingCard("\u6b63\u5728\u540c\u6b65\u672c\u5730\u6a21\u578b\u76ee\u5f55\u2026")
    }

    internal val presetCatalogLoadingCard: @Composable LazyItemScope.() -> Unit = {
        LoadingCard("\u6b63\u5728\u540c\u6b65\u5b98\u65b9\u9884\u8bbe\u6a21\u578b\u2026")
    }

    /**
     * EmptyStateCard receives two literal strings here, in the order shown.
     */
    internal val noLocalModelsCard: @Composable LazyItemScope.() -> Unit = {
        EmptyStateCard(
            "\u8fd8\u6ca1\u6709\u53ef\u7528\u7684\u672c\u5730\u6a21\u578b",
            "\u53ef\u4ee5\u5bfc\u5165\u5df2\u6709 GGUF \u6587\u4ef6\uff0c\u4e5f\u53ef\u4ee5\u5148\u4ece\u5b98\u65b9\u9884\u8bbe\u9875\u4e0b\u8f7d\u5b89\u88c5\u3002"
        )
    }

    /**
     * Supplies the cloud section heading as its own lazy list item, with two literal strings
     * passed to SectionHeader.
     */
    internal val cloudModelsHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(
            "\u4e91\u7aef\u6a21\u578b",
            "\u8bd1\u7ad9\u63d0\u4f9b\u7684\u4e91\u7aef\u6a21\u578b\uff0c\u80fd\u529b\u5f3a\u52b2\uff0c\u9002\u914d\u4e13\u4e1a\u9700\u6c42"
        )
    }

    internal val cloudModelsLoadingCard: @Composable LazyItemScope.() -> Unit = {
        LoadingCard("\u6b63\u5728\u52a0\u8f7d\u4e91\u7aef\u6a21\u578b\u2026")
    }

    /**
     * Draws nothing, so a slot that requires a composable can be left visually empty. Because it
     * is a single val, every use shares the same instance.
     */
    internal val emptyContent: @Composable () -> Unit = {}

    internal val importingTitle: @Composable () -> Unit = {
        Text("\u6b63\u5728\u5bfc\u5165\u6a21\u578b")
    }

    /**
     * RowScope receivers let these lambdas serve directly as button content, where children are
     * laid out in a row.
     */
    internal val deleteOriginalButtonText: @Composable RowScope.() -> Unit = {
        Text("\u5220\u9664\u539f\u6587\u4ef6")
    }

    internal val keepOriginalButtonText: @Composable RowScope.() -> Unit = {
        Text("\u4fdd\u7559\u539f\u6587\u4ef6")
    }

    internal val deleteOriginalTitle: @Composable () -> Unit = {
        Text("\u662f\u5426\u5c1d\u8bd5\u5220\u9664\u5916\u90e8\u539f\u6587\u4ef6")
    }

    internal val deleteOriginalText: @Composable () -> Unit = {
        Text("\u6a21\u578b\u6587\u4ef6\u5df2\u7ecf\u590d\u5236\u5230\u5e94\u7528\u79c1\u6709\u76ee\u5f55\u3002\u82e5\u5f53\u524d URI \u652f\u6301\u5220\u9664\uff0c\u53ef\u4ee5\u987a\u624b\u6e05\u7406\u5916\u90e8\u539f\u6587\u4ef6\uff1b\u5982\u679c\u7cfb\u7edf\u4e0d\u5141\u8bb8\u5220\u9664\uff0c\u4f1a\u63d0\u793a\u4f60\u624b\u52a8\u5904\u7406\u3002")
    }

    internal val deleteButtonText: @Composable RowScope.() -> Unit = {
        Text("\u5220\u9664")
    }

    /**
     * Cancel and confirm take their labels from ResStrings, unlike the literal labels next to
     * them.
     */
    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(ResStrings.cancel)
    }

    internal val deleteModelTitle: @Composable () -> Unit = {
        Text("\u5220\u9664\u672c\u5730\u6a21\u578b")
    }

    /**
     * This is the RowScope counterpart of emptyContent, for button slots that should show no
     * content.
     */
    internal val emptyButtonContent: @Composable RowScope.() -> Unit = {}

    /**
     * The icon's description is null because the text that follows already labels the button. The
     * 4.dp spacer keeps the icon and text apart inside the row.
     */
    internal val retryButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Refresh, null)
        Spacer(Modifier.width(4.dp))
        Text("\u91cd\u8bd5")
    }

    internal val downloadModelIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Download, "\u4e0b\u8f7d\u6a21\u578b")
    }

    internal val importModelIcon: @Composable () -> Unit = {
        Icon(Icons.Default.FileOpen, "\u5bfc\u5165\u6a21\u578b")
    }

    /**
     * This duplicates [manageRuntimeIcon]; keep both descriptions in sync if the wording changes.
     */
    internal val manageRuntimeCardIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Settings, "\u7ba1\u7406\u672c\u5730\u8fd0\u884c\u65f6")
    }

    internal val editModelIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, "\u7f16\u8f91\u6a21\u578b")
    }

    internal val deleteModelIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Delete, "\u5220\u9664\u6a21\u578b")
    }

    internal val confirmButtonText: @Composable RowScope.() -> Unit = {
        Text(ResStrings.confirm)
    }

    /**
     * The title comes from ResStrings.sort_models, so its wording follows the string resources
     * rather than a literal.
     */
    internal val sortModelsTitle: @Composable () -> Unit = {
        Text(ResStrings.sort_models)
    }
}
