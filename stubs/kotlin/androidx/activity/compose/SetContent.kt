// Stand-in for the renderer behind Android's setContent (androidx.activity.compose), whose AAR a Maven build
// cannot use: composes the content offscreen with Compose's ImageComposeScene, under a ViewModelStoreOwner and a
// lifecycle of its own, and renders the current frame to a PNG. Overlay windows use it too.
package androidx.activity.compose

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import java.io.File
import java.util.WeakHashMap
import org.jetbrains.skia.EncodedImageFormat

class OffscreenComposeHost(
    val width: Int = 720,
    val height: Int = 1440,
    val content: @Composable () -> Unit,
) : ViewModelStoreOwner, LifecycleOwner {
    override val viewModelStore = ViewModelStore()
    private val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
    override val lifecycle: Lifecycle get() = registry

    /** [content] under this host's view model store and lifecycle. */
    @Composable
    fun Provided() = CompositionLocalProvider(
        LocalViewModelStoreOwner provides this,
        LocalLifecycleOwner provides this,
        content = content,
    )

    private val scene by lazy { ImageComposeScene(width, height, Density(2f)) { Provided() } }

    /** Writes the current frame to [file] as a PNG. */
    fun renderPng(file: File) {
        file.parentFile?.mkdirs()
        file.writeBytes(scene.render().encodeToData(EncodedImageFormat.PNG)!!.bytes)
    }

    fun dispose() {
        registry.currentState = Lifecycle.State.DESTROYED
        viewModelStore.clear()
    }
}

private val hosts = WeakHashMap<Activity, OffscreenComposeHost>()

/**
 * Unlike the library's setContent, which shows a ComposeView under the activity's own lifecycle,
 * each call here makes a new offscreen host held at RESUMED.
 */
fun Activity.setContent(content: @Composable () -> Unit) {
    hosts.put(this, OffscreenComposeHost(content = content))?.dispose()
}

/** The host that [setContent] made for this activity. */
val Activity.composeHost: OffscreenComposeHost? get() = hosts[this]
