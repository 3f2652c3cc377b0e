/*
 * Captures audio that other apps play, through the MediaProjection held by
 * SystemAudioCaptureService, and streams it as raw PCM byte chunks to the caller's onData
 * callback. startRecording checks support, permission and that nothing is running. It then
 * launches an IO coroutine that builds an AudioRecord, registers a projection stop callback and
 * reads in a loop. stopRecording and the projection's onStop both go through
 * stopRecordingInternal, which cancels the job, stops and releases the record, and unregisters the
 * callback. The caller thread, the IO thread and the main looper all share isRecording,
 * captureJob, audioRecord and mediaProjection.
 */
package com.melvalia.compose.ai.voice.model

import android.media.AudioAttributes
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.projection.MediaProjection
import android.os.Handler
import android.os.Looper
import com.melvalia.compose.ai.voice.media.SystemAudioCaptureService
import com.melvalia.compose.ai.voice.media.SystemAudioPermissionController
import com.melvalia.translation.helper.Logger
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import android.media.AudioFormat as AndroidAudioFormat

class SystemAudioRecorder : AudioRecorder {
    /**
     * Set to true only after AudioRecord.startRecording succeeds. The read loop polls it, and
     * stopRecordingInternal clears it with getAndSet to learn whether a started record needs
     * stopping.
     */
    private val isRecording = AtomicBoolean(false)
    private val ioScope = CoroutineScope(Dispatchers.IO)
    private var captureJob: Job? = null
    private var audioRecord: AudioRecord? = null
    private var mediaProjection: MediaProjection? = null
    private var projectionCallback: MediaProjection.Callback? = null

    override fun startRecording(
        sampleRate: Int,
        channelConfig: Int,
        audioFormat: AudioFormat,
        onData: (data: ByteArray) -> Unit
    ) {
        if (!SystemAudioPermissionController.isSupported()) {
            Logger.w(TAG, "System audio recording is not supported on this device")
            return
        }
        if (!SystemAudioCaptureService.hasProjection()) {
            Logger.w(TAG, "System audio permission not granted")
            return
        }
        // An active captureJob with the flag still false means the coroutine is still preparing,
        // so a second call in either state returns without effect.
        if (isRecording.get() || captureJob?.isActive == true) {
            Logger.d(TAG, "System audio recorder already running or preparing, skip start")
            return
        }

        val job = ioScope.launch {
            val projection = SystemAudioCaptureService.currentProjection()
            if (projection == null) {
                Logger.e(TAG, "MediaProjection unavailable even though permission reported granted")
                return@launch
            }

            val computedAudioFormat = audioFormat.toAndroidEncoding()
            val computedChannelConfig = channelConfig.toAndroidChannelConfig()
            // Raises low rates and keeps higher ones. For example, 8000 becomes 16000 and 44100
            // stays 44100.
            val actualSampleRate = sampleRate.coerceAtLeast(16000)

            val minBufferSize = AudioRecord.getMinBufferSize(
                actualSampleRate,
                computedChannelConfig,
                computedAudioFormat,
            )

            // This result ends the job before any record or callback exists, so there is nothing
            // to release.
            if (minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                Logger.e(TAG, "Unsupported buffer configuration: rate=$actualSampleRate, channel=$computedChannelConfig")
                return@launch
            }

            // Only playback tagged with the media, game or unknown usage is captured. Other usages
            // are not matched.
            val playbackCaptureConfig = AudioPlaybackCaptureConfiguration.Builder(projection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .build()

            val recordAudioFormat = AndroidAudioFormat.Builder()
                .setEncoding(computedAudioFormat)
                .setSampleRate(actualSampleRate)
                .setChannelMask(computedChannelConfig)
                .build()

            val record = try {
                AudioRecord.Builder()
                    .setAudioPlaybackCaptureConfig(playbackCaptureConfig)
                    .setAudioFormat(recordAudioFormat)
                    .setBufferSizeInBytes(minBufferSize)
                    .build()
            } catch (e: Exception) {
                Logger.e(TAG, "Failed to initialize AudioRecord: ${e.message}")
                return@launch
            }

            // The record is not yet stored in audioRecord, so it must be released here or nothing
            // else would release it.
            if (record.state != AudioRecord.STATE_INITIALIZED) {
                Logger.e(TAG, "AudioRecord not initialized. state=${record.state}")
                record.release()
                return@launch
            }

            // The record is stored before the callback is registered, so a projection stop or a
            // cancellation from here on can find it and release it.
            audioRecord = record
            // Stop capturing as soon as the system revokes the projection
            val callback = object : MediaProjection.Callback() {
                override fun onStop() {
                    stopRecordingInternal(forceStop = true)
                }
            }
            // onStop runs on the main thread, so teardown can happen while the IO coroutine is
            // blocked in read.
            projection.registerCallback(callback, Handler(Looper.getMainLooper()))
            projectionCallback = callback
            mediaProjection = projection

            // A stop while preparing cancelled this job: release the record instead of starting it.
            if (!isActive) {
                stopRecordingInternal(forceStop = true)
                return@launch
            }
            // A failed start goes through the forced teardown, which also unregisters the callback
            // that was just registered.
            runCatching { audioRecord?.startRecording() }
                .onFailure { error ->
                    Logger.e(TAG, "Failed to start AudioRecord: ${error.message}")
                    stopRecordingInternal(forceStop = true)
                    return@launch
                }

            isRecording.set(true)
            val buffer = ByteArray(minBufferSize)

            // The loop ends once stopRecordingInternal clears the flag or cancels the job. Zero or
            // negative read results are skipped.
            while (isRecording.get() && isActive) {
                val count = audioRecord?.read(buffer, 0, buffer.size) ?: 0
                if (count > 0) {
                    // The buffer is reused on every read, so only the filled part is copied out.
                    // For example, 640 bytes read into a 1280-byte buffer yields a 640-byte array.
                    onData(buffer.copyOf(count))
                }
            }
        }

        // Clearing the reference when the job ends lets the running check at the start of
        // startRecording pass for the next start.
        job.invokeOnCompletion {
            captureJob = null
        }
        captureJob = job
    }

    override fun stopRecording() {
        stopRecordingInternal(forceStop = false)
    }

    /**
     * With forceStop true, the full teardown always runs. With false and the flag already clear,
     * only the prepared record is released and the method returns.
     */
    private fun stopRecordingInternal(forceStop: Boolean) {
        // Cancelling first makes the read loop's isActive check fail and makes a job still
        // preparing take its cancellation branch.
        captureJob?.cancel()
        captureJob = null

        // Not recording: only release a record that was prepared but never started
        if (!isRecording.getAndSet(false) && !forceStop) {
            audioRecord?.release()
            audioRecord = null
            return
        }

        audioRecord?.let {
            // Errors from stop or release are swallowed, so teardown always continues to the
            // projection cleanup.
            runCatching {
                it.stop()
                it.release()
            }
        }
        audioRecord = null

        // Unregistering keeps a later projection revoke from calling back into a recorder that has
        // already been torn down.
        projectionCallback?.let { callback ->
            mediaProjection?.unregisterCallback(callback)
        }
        projectionCallback = null
        mediaProjection = null
    }

    companion object {
        private const val TAG = "SystemAudioRecorder"
    }
}
