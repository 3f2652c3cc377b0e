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
 * The backticked names with dollar signs and digits break the usual naming inspections, so those
 * warnings are silenced here.
 */
@Suppress("ObjectPropertyName", "ClassName")
internal object `ComposableSingletons$LocalModelEditScreenKt` {
  /**
   * Each value is a single shared composable lambda. Callers reuse the same instance rather than
   * building a new one on every recomposition.
   */
  internal val `lambda$2142606598`: @Composable RowScope.() -> Unit = {
    Text("保存")
  }

  internal val `lambda$-705779832`: @Composable RowScope.() -> Unit = {
    Text("丢弃")
  }

  internal val `lambda$-675257779`: @Composable () -> Unit = {
    Text("是否保存当前修改")
  }

  internal val `lambda$2013796732`: @Composable RowScope.() -> Unit = {
    Text("保存")
  }

  /**
   * The 6.dp spacer keeps the icon and its label apart inside the row the receiver supplies.
   */
  internal val `lambda$-1052879606`: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Upload, null)
    Spacer(Modifier.width(6.dp))
    Text("导入配置")
  }

  internal val `lambda$-132629718`: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Download, null)
    Spacer(Modifier.width(6.dp))
    Text("导出配置")
  }

  /**
   * This deliberately renders nothing, for a slot that must be filled but shows no content.
   */
  internal val `lambda$1703212543`: @Composable () -> Unit = {
  }

  internal val `lambda$834201347`: @Composable () -> Unit = {
    Text("正在导入模型")
  }

  internal val `lambda$-1072230958`: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Link, null)
    Spacer(Modifier.width(6.dp))
    Text("打开下载链接")
  }

  /**
   * These labels come from ResStrings, unlike the literal text above.
   */
  internal val `lambda$-782364759`: @Composable RowScope.() -> Unit = {
    Text(ResStrings.confirm)
  }

  internal val `lambda$741397863`: @Composable RowScope.() -> Unit = {
    Text(ResStrings.cancel)
  }

  internal val `lambda$1068838564`: @Composable () -> Unit = {
    Text("可以直接在默认模板基础上修改。")
  }
}
