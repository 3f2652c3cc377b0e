/*
 * Maps the recorder's format enum and channel value to the Android AudioFormat constants used to
 * build AudioRecord.
 */
package com.melvalia.compose.ai.voice.model

import android.media.AudioFormat as AndroidAudioFormat

internal fun AudioFormat.toAndroidEncoding(): Int = when (this) {
    AudioFormat.PCM_16BIT -> AndroidAudioFormat.ENCODING_PCM_16BIT
    AudioFormat.PCM_FLOAT -> AndroidAudioFormat.ENCODING_PCM_FLOAT
}

/**
 * Any value other than stereo, for example 0, is mapped to mono.
 */
internal fun Int.toAndroidChannelConfig(): Int = if (this == AndroidAudioFormat.CHANNEL_IN_STEREO) {
    AndroidAudioFormat.CHANNEL_IN_STEREO
} else {
    AndroidAudioFormat.CHANNEL_IN_MONO
}
