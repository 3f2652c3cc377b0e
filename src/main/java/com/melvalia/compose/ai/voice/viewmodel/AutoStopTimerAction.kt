/*
 * A no-argument function that stops recording on the given AsrViewModel when invoked.
 */
package com.melvalia.compose.ai.voice.viewmodel

internal class AutoStopTimerAction(
    private val receiver: AsrViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.stopRecording()
    }
}
