// Stand-in for the device's screen capture (MediaProjection, VirtualDisplay and ImageReader), which needs a
// device and the user's consent: the "screen" is an image file handed to it, and a capture copies that file.
package devicestandin

import java.io.File

object ScreenCapture {
    /** The image that the screen shows. */
    var screen: File? = null

    /** Copies what the screen shows into [target] and returns it. */
    fun capture(target: File): File {
        val image = screen ?: error("Nothing is on the screen")
        return image.copyTo(target, overwrite = true)
    }
}
