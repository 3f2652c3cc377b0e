// Stand-in for the device's document picker (Android's system file chooser), which needs a person at the
// screen: it answers each pick with the path that was handed to it for the next pick, or with none.
package devicestandin

object DocumentPicker {
    /** The path that the next pick answers with; taken by that pick. */
    var nextPick: String? = null

    /** Answers a pick of a file of [mimeTypes] (a folder when empty). */
    fun pick(mimeTypes: Array<String>): String? = nextPick.also { nextPick = null }
}
