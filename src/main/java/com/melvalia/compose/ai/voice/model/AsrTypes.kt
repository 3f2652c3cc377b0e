package com.melvalia.compose.ai.voice.model

import com.melvalia.translation.helper.JsonX
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.Serializable

/** The recognition settings: a short context, and optionally the user's own Volcano Engine key. */
@Serializable
data class AsrConfig(
    val context: String = "",
    @SerialName("volc_app_id")
    val volcAppId: String = "",
    @SerialName("volc_access_key")
    val volcAccessKey: String = "",
)

/** A correction of the recognized text, made by the translating model. */
@Serializable
data class Correction(
    val original: String,
    val corrected: String,
    val reason: String = "",
    @SerialName("translation_index")
    val translationIndex: Int = 0,
)

/**
 * One message of the recognition server, by [type]: `asr` (the transcript [text] and its
 * [utterances]), `translation` (a [part] of utterance [index]'s translation), `billing`, `error`.
 */
@Serializable
data class ServerAsrResponse(
    val type: String,
    val message: String = "",
    val text: String = "",
    val utterances: List<Utterance> = emptyList(),
    val index: Int = 0,
    @SerialName("original_text")
    val originalText: String = "",
    val part: String = "",
    @SerialName("is_quick")
    val isQuick: Boolean = false,
    val restart: Boolean = false,
    @SerialName("is_final")
    val isFinal: Boolean = false,
    @SerialName("model_id")
    val modelId: Int = 0,
    val billing: BillingInfo? = null,
)

/** The translation of one utterance as it streams: quick ones are plain text, full ones JSON. */
class PartialTranslation(
    private val index: Int,
    private val originalText: String,
    val isQuick: Boolean,
    private val isFinal: Boolean,
    private val modelId: Int,
) {
    /**
     * [json]: `corrected_text`, `translated_text` and `corrections` of the utterance, as far as it has
     * streamed; a correction still missing its texts is left out.
     */
    fun toTranslationFull(json: String): Translation {
        val element = JsonX.formatter.parseToJsonElement(json).jsonObject
        // A reply without corrections gets an empty list.
        val corrections = element["corrections"]?.jsonArray.orEmpty()
            .filter { it is JsonObject && "original" in it.jsonObject && "corrected" in it.jsonObject }
        // Only corrections is replaced; the other fields stay as streamed.
        val complete = JsonObject(element + ("corrections" to JsonArray(corrections)))
        // The utterance's own index, text, finality and model override whatever the JSON holds,
        // and each correction is tagged with the index.
        return JsonX.formatter.decodeFromJsonElement(Translation.serializer(), complete).let { parsed ->
            parsed.copy(
                originalText = originalText,
                corrections = parsed.corrections.map { it.copy(translationIndex = index) },
                isFinal = isFinal,
                index = index,
                isQuick = false,
                modelId = modelId,
            )
        }
    }

    /**
     * A quick translation is plain text, so it is taken as it is, without parsing.
     */
    fun toTranslationQuick(text: String): Translation =
        Translation(originalText = originalText, translatedText = text, isFinal = isFinal, index = index, isQuick = true, modelId = modelId)
}

/** Microphone, or the device's own playback. */
enum class AudioInputMode { Speaker, System }

/**
 * The sample encoding the recorder is asked for.
 */
enum class AudioFormat { PCM_16BIT, PCM_FLOAT }

/**
 * Implementations hand each chunk read to onData until stopRecording.
 */
interface AudioRecorder {
    fun startRecording(sampleRate: Int, channelConfig: Int, audioFormat: AudioFormat, onData: (data: ByteArray) -> Unit)
    fun stopRecording()
}

/**
 * Lets the model layer end capture without touching the service itself.
 */
object SystemAudioCaptureSupport {
    /** Ends the system audio capture's foreground service. */
    fun stopService() = com.melvalia.compose.ai.voice.media.SystemAudioCaptureService.stop()
}
