/*
 * Reads the microphone on a background coroutine and hands each read chunk to the callback on an
 * IO thread. startRecording and stopRecording share one atomic flag. A second start while
 * recording does nothing, and stop only clears the flag, after which the loop ends and releases
 * the recorder.
 */
package com.melvalia.compose.ai.voice.model

import android.media.AudioRecord
import android.media.MediaRecorder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Records the microphone with [AudioRecord] and hands on each buffer read. */
class MicAudioRecorder : AudioRecorder {
    private val recording = AtomicBoolean(false)
    private var job: Job? = null

    override fun startRecording(sampleRate: Int, channelConfig: Int, audioFormat: AudioFormat, onData: (data: ByteArray) -> Unit) {
        if (!recording.compareAndSet(false, true)) return
        val encoding = audioFormat.toAndroidEncoding()
        // The buffer is at least 3200 bytes, even when the platform minimum is smaller or
        // getMinBufferSize returns a negative error code.
        val bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding).coerceAtLeast(3200)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, encoding, bufferSize)
        record.startRecording()
        job = CoroutineScope(Dispatchers.IO).launch {
            val buffer = ByteArray(bufferSize)
            while (recording.get() && isActive) {
                val count = record.read(buffer, 0, buffer.size)
                // Only the bytes actually read are copied out, so the buffer can be reused by the
                // next read. Zero and error counts are dropped.
                if (count > 0) onData(buffer.copyOf(count))
            }
            // The recorder is stopped and released on the loop's thread after the flag clears, so
            // stopRecording returns before it is freed.
            record.stop()
            record.release()
        }
    }

    override fun stopRecording() {
        recording.set(false)
    }
}
