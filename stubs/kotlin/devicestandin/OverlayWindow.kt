// Stand-in for a window over other apps (WindowManager with TYPE_APPLICATION_OVERLAY and a ComposeView), which
// needs a device: while shown, its content is composed offscreen by the renderer stand-in, which can
// render it to a PNG.
package devicestandin

import androidx.activity.compose.OffscreenComposeHost
import androidx.compose.runtime.Composable

class OverlayWindow(private val content: @Composable () -> Unit) {
    /** The composed window while it is shown. */
    var host: OffscreenComposeHost? = null
        private set

    val isShowing: Boolean get() = host != null

    /**
     * Skips WindowManager's overlay permission check.
     */
    fun show() {
        if (host == null) host = OffscreenComposeHost(content = content)
    }

    fun hide() {
        host?.dispose()
        host = null
    }
}
