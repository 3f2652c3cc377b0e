/*
 * Holds ready-made composable lambdas for the local model edit screen's buttons, dialog titles and
 * hints, each kept as one shared value. Row-scoped lambdas fill button content slots, while plain
 * lambdas suit title or text slots. Most labels are fixed Chinese literals; the confirm and cancel
 * labels come from ResStrings instead.
 */
package com.melvalia.translation.translate.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melvalia.translation.strings.ResStrings

/**
 * The backticked name with a dollar sign breaks the usual naming inspection, so that warning is
 * silenced here.
 */
@Suppress("ClassName")
internal object `ComposableSingletons$LocalModelEditScreenKt` {
  /**
   * The RowScope receiver lets this lambda serve directly as a Material3 button's content.
   */
  internal val saveChangesButtonText: @Composable RowScope.() -> Unit = {
    Text("保存")
  }

  internal val discardChangesButtonText: @Composable RowScope.() -> Unit = {
    Text("丢弃")
  }

  internal val saveChangesTitle: @Composable () -> Unit = {
    Text("是否保存当前修改")
  }

  /**
   * This has the same literal as saveChangesButtonText but is a separate lambda instance.
   */
  internal val saveButtonText: @Composable RowScope.() -> Unit = {
    Text("保存")
  }

  /**
   * Icon, 6 dp spacer and text sit side by side in the button row; the null content description
   * leaves the icon without its own spoken label.
   */
  internal val importConfigButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Upload, null)
    Spacer(Modifier.width(6.dp))
    Text("导入配置")
  }

  internal val exportConfigButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Download, null)
    Spacer(Modifier.width(6.dp))
    Text("导出配置")
  }

  /**
   * This renders nothing, for slots that need a composable but no content.
   */
  internal val emptyContent: @Composable () -> Unit = {
  }

  internal val importingTitle: @Composable () -> Unit = {
    Text("正在导入模型")
  }

  internal val openDownloadUrlButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Link, null)
    Spacer(Modifier.width(6.dp))
    Text("打开下载链接")
  }

  /**
   * This label is looked up through ResStrings rather than written as a literal.
   */
  internal val confirmButtonText: @Composable RowScope.() -> Unit = {
    Text(ResStrings.confirm)
  }

  internal val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text(ResStrings.cancel)
  }

  /**
   * A plain lambda without a RowScope receiver, so it fits a text slot rather than a button row.
   */
  internal val newModelHint: @Composable () -> Unit = {
    Text("可以直接在默认模板基础上修改。")
  }
}
