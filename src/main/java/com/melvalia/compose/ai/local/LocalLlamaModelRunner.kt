/*
 * Runs a local model through the shared llama engine and reports each stage as it goes. Every
 * public call first goes through prepare, which starts the runtime if it has no directory yet.
 * prepare then loads the model's file, unloading any other loaded model first. generate wraps this
 * in a flow that emits stage events, applies the system prompt and builds completion parameters
 * from the model's local options. It then passes the engine's output through a thinking parser
 * that separates thinking from content. Because the engine is shared, alternating calls for
 * different models reload the model each time.
 */
package com.melvalia.compose.ai.local

import com.melvalia.compose.ai.bean.LocalModelOptions
import com.melvalia.compose.ai.bean.Model
import com.melvalia.compose.ai.local.runtime.LocalLlamaRuntimeManager
import com.melvalia.translation.llama_cpp.LlamaChatMessage
import com.melvalia.translation.llama_cpp.LlamaCompletionParams
import com.melvalia.translation.llama_cpp.LlamaContentPart
import com.melvalia.translation.llama_cpp.LlamaCpp
import com.melvalia.translation.llama_cpp.LlamaCppEngine
import com.melvalia.translation.llama_cpp.LlamaEngineState
import com.melvalia.translation.llama_cpp.LlamaModelLoadParams
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/** Runs a local model on the llama engine: runtime and model loaded as needed, each stage reported. */
object LocalLlamaModelRunner {
    /**
     * The engine is fetched from LlamaCpp on every access, so this object keeps no engine
     * reference of its own.
     */
    val llamaEngine: LlamaCppEngine get() = LlamaCpp.engine()

    /** Splits streamed text at the model's think tags into thinking and content events. */
    class LocalLlamaThinkingParser(private val startTag: String, private val endTag: String) {
        // This flag carries over between consume calls, so a tag opened in one chunk is still open
        // in the next. A parser therefore belongs to one reply.
        private var thinking = false

        // Emits the text before the next awaited tag as a token of the current kind, then a start
        // or end event, and continues after the tag. Example, not thinking: "a<think>b</think>c"
        // gives Token("a", CONTENT), ThinkingStart, Token("b", THINKING), ThinkingEnd, Token("c",
        // CONTENT). A tag split across two chunks is not matched and passes through as plain text.
        suspend fun consume(text: String, emit: suspend (LocalLlamaGenerationEvent) -> Unit) {
            var rest = text
            while (rest.isNotEmpty()) {
                val tag = if (thinking) endTag else startTag
                // An empty tag counts as not found, so the rest goes out as one token instead of
                // looping on a zero-length match.
                val at = if (tag.isEmpty()) -1 else rest.indexOf(tag)
                val type = if (thinking) LocalLlamaTokenType.THINKING else LocalLlamaTokenType.CONTENT
                if (at < 0) {
                    emit(LocalLlamaGenerationEvent.Token(rest, type))
                    return
                }
                // A tag at the very start of the rest emits no empty token.
                if (at > 0) emit(LocalLlamaGenerationEvent.Token(rest.substring(0, at), type))
                thinking = !thinking
                emit(if (thinking) LocalLlamaGenerationEvent.ThinkingStart else LocalLlamaGenerationEvent.ThinkingEnd)
                rest = rest.substring(at + tag.length)
            }
        }
    }

    /** Brings up the runtime and loads [model]'s file unless it is the one loaded already. */
    private suspend fun prepare(
        model: Model,
        onStage: suspend (LocalLlamaGenerationStage, String) -> Unit,
    ): LocalModelOptions {
        // Only models with local options can run here. error throws an IllegalStateException
        // naming the model for any other.
        val options = model.localOptions ?: error("${model.name} 不是本地模型")
        // A null runtime directory means the runtime is not started. Initialization then uses the
        // resolved directory, or an empty string when none resolves.
        if (llamaEngine.runtimeDirectory == null) {
            onStage(LocalLlamaGenerationStage.INITIALIZING_RUNTIME, "正在加载运行时")
            llamaEngine.initialize(LocalLlamaRuntimeManager.resolveRuntimeDirectory(options.runtimeDirectory).orEmpty())
            onStage(LocalLlamaGenerationStage.RUNTIME_READY, "运行时已就绪")
        }
        // The path is made absolute before the comparison and loaded in that form. A later call
        // for the same file then matches the loaded path and causes no reload.
        val modelPath = File(options.modelPath).absolutePath
        // A loaded path exists only in the ModelReady state. In any other state loadedPath is
        // null, and the model is loaded without unloading first.
        val loadedPath = (llamaEngine.engineState as? LlamaEngineState.ModelReady)?.modelPath
        if (loadedPath != modelPath) {
            if (loadedPath != null) {
                onStage(LocalLlamaGenerationStage.UNLOADING_MODEL, "正在卸载模型")
                llamaEngine.unloadModel()
            }
            onStage(LocalLlamaGenerationStage.LOADING_MODEL, "正在加载模型")
            // The mmproj path and system prompt are loaded empty. generate sets the system prompt
            // separately.
            llamaEngine.loadModel(
                LlamaModelLoadParams(
                    modelPath = modelPath,
                    mmprojPath = "",
                    contextSize = options.contextSize,
                    batchSize = options.batchSize,
                    useMmap = options.useMmap,
                    useMlock = options.useMlock,
                    systemPrompt = "",
                )
            )
            onStage(LocalLlamaGenerationStage.MODEL_READY, "模型已就绪")
        }
        return options
    }

    /** The model's reply to [messages]: stage events, then its thinking and content as they come. */
    fun generate(model: Model, messages: List<LlamaChatMessage>): Flow<LocalLlamaGenerationEvent> = flow {
        // prepare's stage callbacks become Stage events of this flow. Preparation therefore runs
        // only when the flow is collected, and again on each collection.
        val options = prepare(model, StageEventForwarder(this))
        // When the system prompt is blank, setSystemPrompt is not called at all.
        if (options.systemPrompt.isNotBlank()) {
            emit(LocalLlamaGenerationEvent.Stage(LocalLlamaGenerationStage.APPLYING_SYSTEM_PROMPT, "正在处理系统提示词"))
            llamaEngine.setSystemPrompt(options.systemPrompt)
        }
        emit(LocalLlamaGenerationEvent.Stage(LocalLlamaGenerationStage.PREPARING_GENERATION, "正在准备生成"))
        // The image stage is only a notice, sent when some message has a Media part. Nothing is
        // encoded here.
        if (messages.any { message -> message.contentParts.any { it is LlamaContentPart.Media } }) {
            emit(LocalLlamaGenerationEvent.Stage(LocalLlamaGenerationStage.ENCODING_IMAGE, "正在编码图片"))
        }
        val thinking = options.thinking
        // enableThinking follows isActive, but the tags and the budget are passed either way.
        val params = LlamaCompletionParams(
            messages = messages,
            predictLength = model.maxOutputTokens,
            temperature = options.temperature,
            topK = options.topK,
            topP = options.topP,
            repeatPenalty = options.repeatPenalty,
            seed = options.seed,
            enableThinking = thinking.isActive,
            thinkingForcedOpen = false,
            thinkingStartTag = thinking.startTag,
            thinkingEndTag = thinking.endTag,
            reasoningBudgetTokens = thinking.budgetTokens,
            reasoningBudgetMessage = thinking.budgetMessage,
        )
        // Engine output is collected through a parser made fresh for this call, so thinking state
        // never carries over from an earlier reply.
        try {
            llamaEngine.generate(params).collect(
                ChunkCollector(Ref.BooleanRef(), this, LocalLlamaThinkingParser(thinking.startTag, thinking.endTag))
            )
        } catch (e: CancellationException) {
            // The stop step runs under NonCancellable because a cancelled coroutine could not
            // otherwise suspend. The exception is then rethrown so cancellation still propagates.
            withContext(NonCancellable) { StopGenerationOnCancel()(this) }
            throw e
        }
    }

    /**
     * The model is prepared first so that the count comes from this model.
     */
    suspend fun countTokens(model: Model, text: String): Int {
        prepare(model, CountTokensStageCallback())
        return llamaEngine.countTokens(text)
    }

    /**
     * Preparation is the same as in countTokens; the engine then truncates the text to maxTokens.
     */
    suspend fun truncateText(model: Model, text: String, maxTokens: Int): String {
        prepare(model, TruncateStageCallback)
        return llamaEngine.truncateText(text, maxTokens)
    }
}
