/*
 * Click callback that opens the model's download address through the context.
 */
package com.melvalia.translation.translate.ui.settings

import android.content.Context
import com.melvalia.compose.ai.bean.Model
import com.melvalia.translation.helper.openUrl

internal class OpenDownloadUrlAction(
    private val model: Model,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val downloadUrl = model.downloadUrl
        // A blank address is skipped, so the click then does nothing.
        if (downloadUrl.isNotBlank()) {
            context.openUrl(downloadUrl)
        }
    }
}
