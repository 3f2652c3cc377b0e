/*
 * Holds fixed composable lambdas that serve as slot content on the comic translation main screen:
 * icons, labels and button texts for the new-project card, the rename and delete actions, and
 * their dialogs. Each is one shared value, so a caller passes the same instance on every
 * recomposition. Some texts come from ResStrings, while others are literal strings. Several pairs,
 * such as the edit icons, delete icons and cancel texts, have identical bodies but are kept as
 * separate values.
 */
package com.melvalia.translation.translate.ui.comic

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.melvalia.translation.strings.ResStrings

internal object ComposableSingletonsComicTransMainScreen {
  /**
   * The LazyStaggeredGridItemScope receiver means this is passed as item content to a staggered
   * grid, where it adds a blank 96 dp cell.
   */
  internal val spacerItem: @Composable LazyStaggeredGridItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(96.dp))
  }

  internal val addIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Add, contentDescription = null)
  }

  internal val newProjectText: @Composable () -> Unit = {
    Text(
      text = ResStrings.new_project,
      fontWeight = FontWeight.SemiBold
    )
  }

  /**
   * The RowScope receiver matches the content slot of Material3 buttons; the text uses
   * onPrimaryContainer as its color.
   */
  internal val startNewProjectButtonText: @Composable RowScope.() -> Unit = {
    Text(text = ResStrings.start_new_project,
    color = MaterialTheme.colorScheme.onPrimaryContainer,
    fontWeight = FontWeight.SemiBold)
  }

  internal val editIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Edit, contentDescription = null)
  }

  internal val renameText: @Composable () -> Unit = {
    Text(text = ResStrings.rename)
  }

  /**
   * The icon is tinted with the theme's error color, the same color as the delete label that
   * follows.
   */
  internal val deleteIconError: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Delete, contentDescription = null,
    tint = MaterialTheme.colorScheme.error)
  }

  /**
   * The label is a literal rather than a ResStrings entry, so it does not go through the resource
   * lookup that the rename labels use.
   */
  internal val deleteText: @Composable () -> Unit = {
    Text(text = "删除", color = MaterialTheme.colorScheme.error)
  }

  internal val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "取消")
  }

  /**
   * The bold weight sets the confirm label apart from the plain cancel text.
   */
  internal val confirmButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "确定", fontWeight = FontWeight.Bold)
  }

  internal val editIconSecond: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Edit, contentDescription = null)
  }

  internal val renameProjectText: @Composable () -> Unit = {
    Text(text = ResStrings.rename_project)
  }

  internal val projectNameText: @Composable () -> Unit = {
    Text(text = ResStrings.project_name)
  }

  internal val cancelButtonTextSecond: @Composable RowScope.() -> Unit = {
    Text(text = "取消")
  }

  /**
   * The label is both error-colored and bold, unlike deleteText, which is error-colored at normal
   * weight.
   */
  internal val deleteButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "删除", color = MaterialTheme.colorScheme.error,
    fontWeight = FontWeight.Bold)
  }

  internal val deleteIconSecond: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Delete, contentDescription = null,
    tint = MaterialTheme.colorScheme.error)
  }

  internal val deleteProjectText: @Composable () -> Unit = {
    Text(text = ResStrings.delete_project)
  }
}
