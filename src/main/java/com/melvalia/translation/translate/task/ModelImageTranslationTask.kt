/*
 * Prepares one image for a vision model and streams the model's answer. processImage must run
 * first: until it does, the bytes are empty, so both the data URL and the local message carry no
 * image. stream then sends the prior history plus the image and prompt either to the local llama
 * runner or to the remote chat service, depending on the model's deploy type.
 */
package com.melvalia.translation.translate.task

import android.util.Base64
import com.melvalia.compose.ai.bean.Model
import com.melvalia.compose.ai.bean.ModelDeployType
import com.melvalia.compose.ai.local.LocalLlamaGenerationEvent
import com.melvalia.compose.ai.local.LocalLlamaModelRunner
import com.melvalia.compose.ai.local.LocalLlamaTokenType
import com.melvalia.compose.ai.service.aiService
import com.melvalia.translation.database.ChatHistory
import com.melvalia.translation.llama_cpp.LlamaChatMessage
import com.melvalia.translation.llama_cpp.LlamaContentPart
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/** One image for a vision model: its bytes, the chat messages that carry it, the model's answer. */
class ModelImageTranslationTask(private val model: Model, private val imageUri: String) {
    private var imageBytes = ByteArray(0)

    /** Reads the image. */
    suspend fun processImage() {
        imageBytes = withContext(Dispatchers.IO) { File(imageUri).readBytes() }
    }

    /**
     * Always labelled PNG whatever the file's format, and recomputed on each read from the current
     * bytes.
     */
    private val dataUrl get() = "data:image/png;base64," + Base64.encodeToString(imageBytes, Base64.NO_WRAP)

    fun asImageChatMessage(messageId: String): ChatHistory =
        ChatHistory(messageId, model.chatBotId, CONVERSATION, "User", dataUrl, TYPE_IMAGE, null, System.currentTimeMillis())

    fun asTextChatMessage(text: String, messageId: String, sender: String = "Bot"): ChatHistory =
        ChatHistory(messageId, model.chatBotId, CONVERSATION, sender, text, TYPE_TEXT, null, System.currentTimeMillis())

    /** The model's answer to [prompt] about this image after [history], as it streams. */
    fun stream(history: List<ChatHistory>, prompt: String): Flow<String> =
        if (model.deployType == ModelDeployType.LOCAL) {
            // Locally, the image and prompt travel together as one user message after the
            // converted history.
            val messages = history.map { it.toLlamaMessage() } +
                LlamaChatMessage("user", listOf(LlamaContentPart.Media(imageBytes), LlamaContentPart.Text(prompt)))
            // Only content tokens pass; every other event and token type from the runner is
            // dropped, so the flow carries just the answer text.
            LocalLlamaModelRunner.generate(model, messages)
                .filterIsInstance<LocalLlamaGenerationEvent.Token>()
                .filter { it.type == LocalLlamaTokenType.CONTENT }
                .map { it.text }
        } else {
            // Remotely, the image and prompt are appended as two separate messages with the fixed
            // ids "image" and "prompt".
            aiService.chatStream(model.id, history + asImageChatMessage("image") + asTextChatMessage(prompt, "prompt", "User"))
        }

    private fun ChatHistory.toLlamaMessage(): LlamaChatMessage {
        // Any sender other than "Bot", including "User", maps to the user role.
        val role = if (sender == "Bot") "assistant" else "user"
        if (type != TYPE_IMAGE) return LlamaChatMessage(role, listOf(LlamaContentPart.Text(content)))
        // Drops the data-URL header up to the first comma and decodes the rest back to bytes.
        return LlamaChatMessage(role, listOf(LlamaContentPart.Media(Base64.decode(content.substringAfter(','), Base64.NO_WRAP))))
    }

    companion object {
        const val CONVERSATION = "screen_translate"
        const val TYPE_TEXT = 0
        const val TYPE_IMAGE = 1
    }
}
