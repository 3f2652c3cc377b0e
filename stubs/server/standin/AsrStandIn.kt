// Part of the AI server stand-in: the live speech recognition WebSocket (ai/asr/stream) and the
// retranslation of one segment. Speech recognition and translation cannot be had here, so the
// "transcript" reports each speech segment received by its length and loudness, and a "translation"
// marks that text with the target language. Billing is by seconds of audio.
package standin

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.log10
import kotlin.math.sqrt
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.ByteString

/** One recognition session: 16 kHz mono 16-bit PCM in; transcript, translations and billing out. */
class AsrSession : WebSocketListener() {
    private var started = false
    private var translate = false
    private var targetLang = "en"
    private var modelId = 31
    private var nextIndex = 1
    private val utterances = mutableListOf<Pair<Int, String>>()
    private val pending = okio.Buffer()
    private var speech = mutableListOf<Double>()
    private var silentWindows = 0
    private var audioBytes = 0L
    private var translations = 0

    override fun onOpen(webSocket: WebSocket, response: Response) = Unit

    override fun onMessage(webSocket: WebSocket, text: String) {
        val message = Json.parseToJsonElement(text).jsonObject
        when (message["type"]?.jsonPrimitive?.content) {
            "start" -> {
                started = true
                val config = message["config"]!!.jsonObject
                translate = config["mode"]?.jsonPrimitive?.content == "ASR_WITH_TRANSLATION"
                config["translation"]?.takeIf { it is JsonObject }?.jsonObject?.let(::applyTranslationConfig)
                nextIndex = (config["maxUtteranceIndex"]?.jsonPrimitive?.int ?: 0) + 1
            }
            "update_translation" -> applyTranslationConfig(message["config"]!!.jsonObject)
            "stop" -> {
                endUtterance(webSocket)
                sendBilling(webSocket, "final")
                webSocket.close(1000, "session over")
            }
        }
    }

    private fun applyTranslationConfig(config: JsonObject) {
        targetLang = config["target_lang"]?.jsonPrimitive?.content ?: targetLang
        modelId = config["model_id"]?.jsonPrimitive?.int ?: modelId
    }

    /** Audio: each 100 ms window is speech when its RMS is over 500; 300 ms of silence ends an utterance. */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        if (!started) return
        pending.write(bytes)
        audioBytes += bytes.size
        while (pending.size >= WINDOW_BYTES) {
            val window = pending.readByteArray(WINDOW_BYTES.toLong())
            var sum = 0.0
            for (i in window.indices step 2) {
                val sample = (window[i].toInt() and 0xFF) or (window[i + 1].toInt() shl 8)
                sum += sample.toDouble() * sample
            }
            val rms = sqrt(sum / (WINDOW_BYTES / 2))
            if (rms > 500) {
                speech += rms
                silentWindows = 0
            } else if (speech.isNotEmpty() && ++silentWindows >= 3) {
                endUtterance(webSocket)
            }
        }
    }

    private fun endUtterance(webSocket: WebSocket) {
        if (speech.isEmpty()) return
        val seconds = speech.size / 10.0
        val db = 20 * log10(speech.average() / 32768)
        val index = nextIndex++
        val text = "片段$index：%.1f秒，%.0f分贝。".format(seconds, db)
        speech = mutableListOf()
        silentWindows = 0
        utterances += index to text
        webSocket.send(buildJsonObject {
            put("type", "asr")
            put("text", utterances.joinToString("") { it.second })
            putJsonArray("utterances") { utterances.forEach { (i, t) -> addJsonObject { put("text", t); put("index", i) } } }
        }.toString())
        if (!translate) return sendBilling(webSocket, "update")
        val translated = "[$targetLang] $text"
        fun part(part: String, quick: Boolean, restart: Boolean = false, final: Boolean = false) = webSocket.send(buildJsonObject {
            put("type", "translation"); put("index", index); put("original_text", text); put("part", part)
            put("is_quick", quick); put("restart", restart); put("is_final", final); put("model_id", modelId)
        }.toString())
        translated.chunked(translated.length / 2 + 1).forEach { part(it, quick = true) }
        val corrected = text.replace("分贝", "dB")
        val full = buildJsonObject {
            put("corrected_text", corrected)
            put("translated_text", translated)
            putJsonArray("corrections") { addJsonObject { put("original", "分贝"); put("corrected", "dB"); put("reason", "单位写法") } }
        }.toString()
        val chunks = full.chunked(full.length / 3 + 1)
        chunks.forEachIndexed { i, chunk -> part(chunk, quick = false, restart = i == 0, final = i == chunks.lastIndex) }
        translations++
        sendBilling(webSocket, "update")
    }

    private fun sendBilling(webSocket: WebSocket, type: String) {
        val seconds = BigDecimal(audioBytes).divide(BigDecimal(BYTES_PER_SECOND), 3, RoundingMode.HALF_UP)
        webSocket.send(buildJsonObject {
            put("type", "billing")
            putJsonObject("billing") {
                put("asr_cost", seconds.multiply(BigDecimal("10")).divide(BigDecimal(3600), 6, RoundingMode.HALF_UP).toPlainString())
                putJsonObject("translation_cost") { put("consumption", BigDecimal("0.001").multiply(BigDecimal(translations)).toPlainString()) }
                put("duration_ms", seconds.multiply(BigDecimal(1000)).toLong())
                put("type", type)
            }
        }.toString())
    }

    companion object {
        const val BYTES_PER_SECOND = 32_000
        const val WINDOW_BYTES = 3_200
    }
}

/** The segment's text retranslated, as JSON lines: parts, then the end with its cost. */
fun retranslate(body: String): MockResponse {
    val request = Json.parseToJsonElement(body).jsonObject
    val target = request["target_lang"]!!.jsonPrimitive.content
    val neighbours = request["utterances"]!!.jsonArray.size
    val lines = listOf(
        buildJsonObject { put("type", "part"); put("part", "[$target] ") },
        buildJsonObject { put("type", "part"); put("part", request["text"]!!.jsonPrimitive.content) },
        buildJsonObject { put("type", "part"); put("part", " ($neighbours)") },
        buildJsonObject { put("type", "end"); put("consumption", "0.002"); put("input_tokens", 10); put("output_tokens", 5) },
    )
    return MockResponse().setBody(lines.joinToString("\n", postfix = "\n"))
}
