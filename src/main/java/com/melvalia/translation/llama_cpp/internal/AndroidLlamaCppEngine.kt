/*
 * Runs llama inference on Android by forwarding work to a native bridge. Nearly every bridge call
 * goes through a single-slot IO dispatcher, so these calls never overlap. The expected order is:
 * initialize the runtime, load a model (optionally followed by a system prompt), then count
 * tokens, truncate text or stream a generation, and finally unload. The volatile engineState
 * records progress. updateReadyState derives the resting state from modelPath and
 * runtimeDirectory, while any failure stores an Error with its cause and rethrows. The volatile
 * generationStopped flag lets stopGeneration and cancellation end the streaming loop from another
 * thread.
 */
package com.melvalia.translation.llama_cpp.internal

import com.melvalia.translation.helper.Logger
import com.melvalia.translation.llama_cpp.LlamaChatMessage
import com.melvalia.translation.llama_cpp.LlamaCompletionParams
import com.melvalia.translation.llama_cpp.LlamaCppEngine
import com.melvalia.translation.llama_cpp.LlamaDownloadProgress
import com.melvalia.translation.llama_cpp.LlamaEngineState
import com.melvalia.translation.llama_cpp.LlamaModelLoadParams
import com.melvalia.translation.llama_cpp.LlamaPlatform
import com.melvalia.translation.llama_cpp.LlamaRuntimeDownloadRequest
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

internal class AndroidLlamaCppEngine : LlamaCppEngine {
    override val platform: LlamaPlatform = LlamaPlatform.Android
    @Volatile
    override var engineState: LlamaEngineState = LlamaEngineState.Idle
        internal set
    @Volatile
    override var runtimeDirectory: String? = null
        private set

    /**
     * A parallelism of one means at most one block queued here runs at a time, so the native
     * bridge is used serially. stopGeneration calls abortGeneration outside this dispatcher, so it
     * is not queued behind running work.
     */
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)
    private val bridge = AndroidLlamaNativeBridge()

    @Volatile
    var modelPath: String? = null
        private set

    @Volatile
    private var generationStopped = false

    override suspend fun initialize(runtimeDirectory: String) {
        withContext(dispatcher) {
            runCatching {
                engineState = LlamaEngineState.InitializingRuntime
                // The directory the loader returns is the one passed to the backend and stored,
                // not the raw argument.
                val verifiedDir = AndroidLlamaNativeLibraryLoader.load(runtimeDirectory)
                bridge.initBackend(verifiedDir)
                this@AndroidLlamaCppEngine.runtimeDirectory = verifiedDir
                Logger.i("AndroidLlamaCppEngine", bridge.systemInfo())
                // This yields ModelReady if a model is already loaded, otherwise RuntimeReady.
                updateReadyState()
            }.getOrElse {
                // Any failure, including one from the loader, is kept as the Error cause and then
                // rethrown to the caller.
                engineState = LlamaEngineState.Error("初始化 llama runtime 失败", it)
                throw it
            }
        }
    }

    override fun downloadRuntime(request: LlamaRuntimeDownloadRequest): Flow<LlamaDownloadProgress> {
        return AndroidLlamaDownloader.downloadRuntime(request)
    }

    override suspend fun loadModel(params: LlamaModelLoadParams) {
        withContext(dispatcher) {
            runCatching {
                if (runtimeDirectory == null) {
                    initialize()
                }
                val modelFile = File(params.modelPath)
                // These checks throw IllegalArgumentException before any native call, and the
                // handler below turns that into an Error state.
                require(modelFile.exists() && modelFile.isFile) {
                    "模型文件不存在: ${modelFile.absolutePath}"
                }
                require(modelFile.canRead()) {
                    "模型文件不可读: ${modelFile.absolutePath}"
                }

                engineState = LlamaEngineState.LoadingModel
                // Clears a stop flag left by an earlier stopGeneration or unloadModel.
                generationStopped = false
                val code = bridge.loadModel(
                    modelPath = modelFile.absolutePath,
                    mmprojPath = params.mmprojPath,
                    contextSize = params.contextSize,
                    batchSize = params.batchSize,
                    useMmap = params.useMmap,
                    useMlock = params.useMlock,
                )
                // Non-zero codes become readable messages via errorMessage. modelPath is not set,
                // so the engine does not count as loaded.
                if (code != 0) {
                    throw IllegalArgumentException(errorMessage(code))
                }

                // From here on ensureModelLoaded passes, even if the system prompt step below
                // fails.
                modelPath = modelFile.absolutePath
                updateReadyState()
                // A blank prompt is skipped. If setting a non-blank prompt fails, the handler
                // below replaces its Error with the load Error, although the model stays loaded.
                if (params.systemPrompt.isNotBlank()) {
                    setSystemPrompt(params.systemPrompt)
                }
            }.getOrElse {
                engineState = LlamaEngineState.Error("加载模型失败", it)
                throw it
            }
        }
    }

    override suspend fun setSystemPrompt(prompt: String) {
        withContext(dispatcher) {
            runCatching {
                ensureModelLoaded()
                val code = bridge.setSystemPrompt(prompt)
                // A non-zero code fails the require, and the handler records it as an Error.
                require(code == 0) {
                    "系统提示词处理失败: $code"
                }
                updateReadyState()
            }.getOrElse {
                engineState = LlamaEngineState.Error("设置系统提示词失败", it)
                throw it
            }
        }
    }

    override suspend fun countTokens(text: String): Int {
        return withContext(dispatcher) {
            ensureModelLoaded()
            val result = bridge.countTextTokens(text)
            // A negative result means a native failure. Unlike the methods above, this only throws
            // and leaves engineState unchanged.
            check(result >= 0) { "文本 token 计数失败: $result" }
            result
        }
    }

    override suspend fun countTokens(messages: List<LlamaChatMessage>): Int {
        return withContext(dispatcher) {
            ensureModelLoaded()
            // An empty list is rejected before any array is built for the bridge.
            check(messages.isNotEmpty()) { "messages 不能为空" }
            val result = bridge.countMessageTokens(messages.map { it.toNativeMessage() }.toTypedArray())
            check(result >= 0) { "消息 token 计数失败: $result" }
            result
        }
    }

    override suspend fun truncateText(text: String, maxTokenLength: Int): String {
        return withContext(dispatcher) {
            ensureModelLoaded()
            // A non-positive budget or empty text returns "" without a native call; for example,
            // maxTokenLength 0 gives "". The model check above still runs first, so this throws
            // when no model is loaded.
            if (maxTokenLength <= 0 || text.isEmpty()) {
                return@withContext ""
            }
            bridge.truncateTextTokens(text, maxTokenLength)
        }
    }

    override fun generate(params: LlamaCompletionParams): Flow<String> {
        // The flow is cold: each collection starts a new native completion on the dispatcher, and
        // nothing runs until collect is called.
        return flow {
            check(params.messages.isNotEmpty()) { "messages 不能为空" }
            ensureModelLoaded()
            generationStopped = false
            engineState = LlamaEngineState.Generating

            val enableThinking = params.enableThinking
            // A forced-open thinking block only applies when thinking is enabled.
            val forceThinkingOpen = enableThinking && params.thinkingForcedOpen
            val thinkingStartTag = if (enableThinking) params.thinkingStartTag else ""
            val thinkingEndTag = if (enableThinking) params.thinkingEndTag else ""
            // When thinking is disabled, the native side receives -1 and empty tags and messages.
            val reasoningBudgetTokens = if (enableThinking) params.reasoningBudgetTokens else -1
            val reasoningBudgetMessage = if (enableThinking) params.reasoningBudgetMessage else ""
            // Starts as CONTENT, so a first THINKING chunk triggers the start tag.
            var currentType = NativeChunkType.CONTENT

            try {
                currentCoroutineContext().ensureActive()
                val startCode = bridge.startCompletion(
                    messages = params.messages.map { it.toNativeMessage() }.toTypedArray(),
                    predictLength = params.predictLength,
                    temperature = params.temperature,
                    topK = params.topK,
                    topP = params.topP,
                    repeatPenalty = params.repeatPenalty,
                    seed = params.seed,
                    enableThinking = enableThinking,
                    thinkingForcedOpen = forceThinkingOpen,
                    thinkingStartTag = thinkingStartTag,
                    thinkingEndTag = thinkingEndTag,
                    reasoningBudgetTokens = reasoningBudgetTokens,
                    reasoningBudgetMessage = reasoningBudgetMessage,
                )
                // A failing start code is ignored if a stop already arrived. The loop below then
                // does not run.
                if (startCode != 0 && !generationStopped) {
                    throw IllegalStateException("启动推理失败: $startCode")
                }
                while (!generationStopped) {
                    currentCoroutineContext().ensureActive()
                    // A null chunk marks the end of the stream.
                    val chunk = bridge.generateNextChunk() ?: break
                    currentCoroutineContext().ensureActive()
                    val chunkType = NativeChunkType.from(chunk.type)
                    val chunkText = chunk.text
                    // Emit the thinking tags whenever the chunk type switches between thinking and content
                    if (enableThinking && currentType == NativeChunkType.THINKING && chunkType == NativeChunkType.CONTENT && !thinkingEndTag.isEmpty()) {
                        emit(thinkingEndTag)
                    }
                    if (enableThinking && currentType == NativeChunkType.CONTENT && chunkType == NativeChunkType.THINKING && !thinkingStartTag.isEmpty()) {
                        emit(thinkingStartTag)
                    }
                    currentType = chunkType
                    // The tags are emitted on type changes, so a chunk whose text is exactly a tag
                    // is dropped. With start tag T, a chunk "T" yields nothing instead of a
                    // doubled T.
                    val emitText = if (enableThinking && (chunkText == thinkingStartTag || chunkText == thinkingEndTag)) "" else chunkText
                    if (emitText.isNotEmpty()) {
                        emit(emitText)
                    }
                }
                // If output ends inside thinking, the end tag is added so every emitted start tag
                // is closed.
                if (enableThinking && currentType == NativeChunkType.THINKING && !thinkingEndTag.isEmpty()) {
                    emit(thinkingEndTag)
                }
            } catch (e: CancellationException) {
                // On cancellation the native run is aborted and the exception is rethrown. No
                // Error is recorded, so finally restores a ready state.
                generationStopped = true
                bridge.abortGeneration()
                throw e
            } catch (e: Throwable) {
                // Any other failure is stored as Error, and the finally block below then leaves it
                // as it is.
                engineState = LlamaEngineState.Error("流式推理失败", e)
                throw e
            } finally {
                // After success or cancellation the state returns to ModelReady. A recorded Error
                // stays visible.
                if (engineState !is LlamaEngineState.Error) {
                    updateReadyState()
                }
            }
        }.flowOn(dispatcher)
    }

    override suspend fun stopGeneration() {
        // This runs on the caller's thread, not the dispatcher. The loop sees the flag at its next
        // check, and abortGeneration is called straight away.
        generationStopped = true
        bridge.abortGeneration()
        if (engineState !is LlamaEngineState.Error) {
            updateReadyState()
        }
    }

    override suspend fun unloadModel() {
        withContext(dispatcher) {
            generationStopped = true
            bridge.abortGeneration()
            // Native unload happens only when a model is loaded, so repeated calls only abort.
            if (modelPath != null) {
                bridge.unloadModel()
                modelPath = null
            }
            // A recorded Error is kept. Otherwise the state falls back to RuntimeReady or Idle.
            if (engineState !is LlamaEngineState.Error) {
                updateReadyState()
            }
        }
    }

    internal fun ensureModelLoaded() {
        if (modelPath == null) {
            throw IllegalStateException("请先加载模型")
        }
    }

    internal fun updateReadyState() {
        // Both volatile fields are read once so the when below uses one consistent snapshot. For
        // example, a null modelPath with a set directory gives RuntimeReady.
        val currentModelPath = modelPath
        val currentRuntimeDirectory = runtimeDirectory
        engineState = when {
            currentModelPath != null -> LlamaEngineState.ModelReady(currentModelPath)
            currentRuntimeDirectory != null -> LlamaEngineState.RuntimeReady(currentRuntimeDirectory)
            else -> LlamaEngineState.Idle
        }
    }

    private fun errorMessage(code: Int): String {
        // Maps bridge.loadModel codes 1 to 5 to messages. Any other code, for example 7, gives a
        // generic message that includes the code.
        return when (code) {
            1 -> "模型加载失败，请确认 GGUF 文件有效"
            2 -> "上下文初始化失败，请降低 contextSize 或更换模型"
            3 -> "ggml backend 未正确加载，请检查运行库目录或重新初始化 runtime"
            4 -> "mmproj 加载失败，请确认多模态投影文件与模型匹配"
            5 -> "当前 mmproj 不支持视觉输入，请更换正确的视觉投影文件"
            else -> "未知 native 错误: $code"
        }
    }
}
