/*
 * Streams microphone audio to the server over a WebSocket and returns the server's ASR and
 * translation replies as a Flow. connect builds a callbackFlow whose listener stores the opened
 * socket in the shared webSocket field, sends the start configuration and then calls onConnected;
 * server text frames are decoded into ServerAsrResponse values and emitted. All the send methods
 * go through that shared field, so anything sent before the socket opens or after it closes is
 * silently dropped. Collecting the flow opens the connection, and cancelling collection closes it.
 */
package com.melvalia.compose.ai.voice.services

import com.melvalia.compose.ai.voice.model.AsrConfig
import com.melvalia.compose.ai.voice.model.ClientAsrConfig
import com.melvalia.compose.ai.voice.model.ClientAsrMessage
import com.melvalia.compose.ai.voice.model.Correction
import com.melvalia.compose.ai.voice.model.ServerAsrResponse
import com.melvalia.compose.ai.voice.model.TranslationConfig
import com.melvalia.compose.ai.voice.viewmodel.AsrMode
import com.melvalia.translation.helper.Logger
import com.melvalia.translation.network.ServiceCreator
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString

/**
 * WebSocket client to stream audio to the server for ASR/translation.
 */
class AsrService(
    private val okHttpClient: OkHttpClient,
    private val json: Json
) {
    private val baseUrl: String = ServiceCreator.BASE_URL.let { url ->
        if (url.startsWith("http://")) url.replace("http://", "ws://")
        else url.replace("https://", "wss://")
    }.also { Logger.d("AsrService", "WebSocket base URL: $it") }

    /**
     * Null until onOpen and again after failure, server close or disconnect; every send method
     * reads it, so it gates all outgoing traffic.
     */
    private var webSocket: WebSocket? = null

    fun connect(
        token: String,
        mode: AsrMode = AsrMode.ASR_ONLY,
        asrConfig: AsrConfig = AsrConfig(),
        translationConfig: TranslationConfig? = null,
        maxUtteranceIndex: Int = 0,
        clientAsrText: String = "",
        clientAsrUtterances: Map<Int, String> = emptyMap(),
        clientAppliedCorrections: List<Correction> = emptyList(),
        onConnected: () -> Unit = {}
    ): Flow<ServerAsrResponse> = callbackFlow {
        val request = Request.Builder()
            .url("${baseUrl}ai/asr/stream?token=$token")
            .build()

        val listener = object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // Set before sendStartConfig because send reads this field; otherwise the start
                // message would be dropped.
                this@AsrService.webSocket = webSocket
                sendStartConfig(mode, asrConfig, translationConfig, maxUtteranceIndex, clientAsrText, clientAsrUtterances, clientAppliedCorrections)
                onConnected()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                try {
                    // A malformed frame does not end the flow; it is turned into an "error"
                    // response instead.
                    val message = json.decodeFromString<ServerAsrResponse>(text)
                    // trySend does not suspend; if the channel is full or already closed, the
                    // message is lost.
                    trySend(message)
                } catch (e: Exception) {
                    trySend(ServerAsrResponse("error", "Failed to parse server message: ${e.message}"))
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // The error is emitted before close(t), so the collector sees it and then the flow
                // fails with t.
                trySend(ServerAsrResponse("error", "Connection failed: ${t.message}"))
                this@AsrService.webSocket = null
                close(t)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                Logger.d("AsrService", "WebSocket closing: code=$code, reason=$reason")
                // Replies with normal closure 1000 to finish the close handshake; close() then
                // ends the flow without an exception.
                webSocket.close(1000, null)
                this@AsrService.webSocket = null
                close()
            }
        }

        val socket = okHttpClient.newWebSocket(request, listener)

        // Runs when the collector cancels or the channel is closed; close code 1000 is a normal
        // closure, and a handshake still under way (webSocket is still null) is cancelled, so
        // onOpen never runs.
        awaitClose {
            webSocket?.close(1000, "Client closing connection") ?: socket.cancel()
        }
    }

    fun sendStartConfig(
        mode: AsrMode,
        asrConfig: AsrConfig,
        translationConfig: TranslationConfig?,
        maxUtteranceIndex: Int,
        clientAsrText: String,
        clientAsrUtterances: Map<Int, String>,
        clientAppliedCorrections: List<Correction>
    ) {
        Logger.d("AsrService", "Sending ASR start config: mode=$mode, asr=$asrConfig, translation=$translationConfig, maxUtteranceIndex=$maxUtteranceIndex, clientAsrText='$clientAsrText', clientAsrUtterances=$clientAsrUtterances, clientAppliedCorrections=$clientAppliedCorrections")
        val config = ClientAsrConfig(mode, asrConfig, translationConfig, maxUtteranceIndex, clientAsrText, clientAsrUtterances, clientAppliedCorrections)
        send(ClientAsrMessage.Start(config))
    }

    /**
     * Audio goes out as binary frames, while control messages are JSON text frames.
     */
    fun sendAudioChunk(chunk: ByteArray) {
        webSocket?.send(chunk.toByteString())
    }

    fun sendStop() {
        send(ClientAsrMessage.Stop)
    }

    fun updateTranslationConfig(config: TranslationConfig) {
        send(ClientAsrMessage.UpdateTranslation(config))
    }
    
    fun addCorrection(correction: Correction) {
        send(ClientAsrMessage.AddCorrection(correction))
    }

    fun removeCorrection(correction: Correction) {
        send(ClientAsrMessage.RemoveCorrection(correction))
    }
    
    fun updateCorrections(corrections: List<Correction>) {
        send(ClientAsrMessage.UpdateCorrections(corrections))
    }

    private fun send(message: ClientAsrMessage) {
        Logger.d("AsrService", "Sending message: $message")
        // Encoded with ClientAsrMessage's serializer and sent as a text frame; with no open socket
        // the message is dropped without error.
        val payload = json.encodeToString(ClientAsrMessage.serializer(), message)
        webSocket?.send(payload)
    }

    fun disconnect() {
        webSocket?.close(1000, "Client disconnected")
        // Cleared at once so later sends become no-ops even before the close handshake completes.
        webSocket = null
    }

    companion object
}
