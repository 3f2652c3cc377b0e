/*
 * Talks to the AI server over OkHttp. Every request passes through call, which sends a GET, or a
 * POST when a body is given, suspends until the reply and returns the body of a successful
 * response. get decodes that body as JSON, and the model and example lists wrap get with the
 * server's reply envelope. The streaming endpoints hand back either the open body or a flow that
 * reads it line by line, and that body must be read to the end or closed.
 */
package com.melvalia.compose.ai.service

import com.melvalia.compose.ai.bean.ChatMessageReq
import com.melvalia.compose.ai.bean.Model
import com.melvalia.translation.database.ChatHistory
import com.melvalia.translation.helper.JsonX
import com.melvalia.translation.network.OkHttpUtils
import com.melvalia.translation.network.ServiceCreator
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resumeWithException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.builtins.ListSerializer
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody

/** The AI server's endpoints, under [ServiceCreator.BASE_URL]. */
class AiService {
    /** Cancelling the caller cancels the call at once, without waiting for the reply. */
    suspend fun call(path: String, body: RequestBody? = null): ResponseBody {
        // With no body, the builder keeps its default GET method.
        val request = Request.Builder().url(ServiceCreator.BASE_URL + path)
            .apply { if (body != null) post(body) }
            .build()
        val call = OkHttpUtils.getClient().newCall(request)
        // Bridges OkHttp's asynchronous callback to the coroutine. Cancellation cancels the Call,
        // so the pending request fails rather than being waited for.
        val response = suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = continuation.resumeWithException(e)
                // If the coroutine was cancelled before the response arrives, the onCancellation
                // lambda closes the response so its connection is released.
                override fun onResponse(call: Call, response: Response) = continuation.resume(response) { response.close() }
            })
        }
        // For a non-2xx status the body is closed here and an IOException naming the code is
        // thrown, so callers only ever get bodies of successful replies.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("HTTP ${response.code} for $path")
        }
        // The caller owns the returned body and must close it.
        return response.body!!
    }

    suspend fun <T> get(path: String, deserializer: DeserializationStrategy<T>, body: RequestBody? = null): T {
        // use closes the body after reading, and the blocking string() read runs on the IO
        // dispatcher.
        val text = call(path, body).use { withContext(Dispatchers.IO) { it.string() } }
        return JsonX.formatter.decodeFromString(deserializer, text)
    }

    suspend fun getExampleComicProjects(): BaseResponse<List<ExampleComicProject>> =
        get("ai/comic/examples", BaseResponse.serializer(ListSerializer(ExampleComicProject.serializer())))

    /** The presets of local models that the server offers for download. */
    suspend fun getLocalModels(): List<Model> = getList("ai/local_models")

    /** The models that the server runs. */
    suspend fun getCloudModels(): List<Model> = getList("ai/models")

    private suspend fun getList(path: String): List<Model> {
        val response = get(path, BaseResponse.serializer(ListSerializer(Model.serializer())))
        // Only the presence of data is checked; a missing data field becomes an IOException
        // carrying the server's message.
        return response.data ?: throw IOException(response.message)
    }

    /**
     * A cloud model's answer to [messages], streamed: the reply's lines are JSON strings, one part of
     * the answer each.
     */
    fun chatStream(modelId: Int, messages: List<ChatHistory>): Flow<String> = flow {
        // The request is {model_id, messages}, with the history converted to ChatMessageReq
        // entries.
        val request = buildJsonObject {
            put("model_id", modelId)
            put("messages", JsonX.formatter.encodeToJsonElement(ListSerializer(ChatMessageReq.serializer()), messages.map { it.toRequest() }))
        }
        // The request goes out only when the flow is collected, because call suspends inside it.
        val body = call("ai/chat/stream", jsonBody(request.toString()))
        body.use {
            while (true) {
                // Reads until the end of the stream. Each non-blank line is decoded as a JSON
                // string literal, so the line "Hi" with its quotes emits Hi.
                val line = it.source().readUtf8Line() ?: break
                if (line.isNotBlank()) emit(JsonX.formatter.decodeFromString(String.serializer(), line))
            }
        }
    }.flowOn(Dispatchers.IO)

    private fun ChatHistory.toRequest(): ChatMessageReq {
        // Only the sender "Bot" maps to assistant; every other sender is sent as user.
        val role = if (sender == "Bot") "assistant" else "user"
        // A type 1 entry becomes a vision message whose content string is used as the image URL.
        // Every other type is sent as plain text.
        return if (type == 1) {
            ChatMessageReq.Vision(role, listOf(ChatMessageReq.Vision.Content("image_url", image_url = ChatMessageReq.Vision.Content.ImageUrl(content))))
        } else {
            ChatMessageReq.text(content, role)
        }
    }

    /** Translates one speech segment again, given its neighbours; the reply streams as JSON lines. */
    suspend fun asrStreamRetranslate(request: AsrStreamRetranslateRequest): ResponseBody =
        call("ai/asr/stream/retranslate", jsonBody(JsonX.formatter.encodeToString(AsrStreamRetranslateRequest.serializer(), request)))

    companion object {
        // JSON request bodies are declared as UTF-8.
        val jsonMediaType = "application/json; charset=utf-8".toMediaType()

        fun jsonBody(json: String): RequestBody = json.toRequestBody(jsonMediaType)
    }
}
