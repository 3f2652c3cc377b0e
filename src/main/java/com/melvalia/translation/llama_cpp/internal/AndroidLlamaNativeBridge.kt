/*
 * Declares the JNI entry points into the native llama runtime. Every method is external, so its
 * body lives in a native library that must be loaded before any call. @Keep stops the shrinker
 * from removing or renaming these members, so the native side can still find them by name.
 */
package com.melvalia.translation.llama_cpp.internal

import androidx.annotation.Keep
import dalvik.annotation.optimization.FastNative

@Keep
internal class AndroidLlamaNativeBridge {
    @Keep
    @FastNative
    external fun systemInfo(): String

    @Keep
    @FastNative
    external fun initBackend(runtimeDirectory: String)

    @Keep
    external fun loadModel(
        modelPath: String,
        mmprojPath: String,
        contextSize: Int,
        batchSize: Int,
        useMmap: Boolean,
        useMlock: Boolean,
    ): Int

    @Keep
    @FastNative
    external fun countTextTokens(text: String): Int

    @Keep
    @FastNative
    external fun truncateTextTokens(
        text: String,
        maxTokenLength: Int,
    ): String

    @Keep
    @FastNative
    external fun countMessageTokens(messages: Array<AndroidLlamaNativeMessage>): Int

    @Keep
    @FastNative
    external fun setSystemPrompt(prompt: String): Int

    /**
     * Takes the whole conversation and all sampling and thinking settings in one call, and returns
     * an Int status.
     */
    @Keep
    @FastNative
    external fun startCompletion(
        messages: Array<AndroidLlamaNativeMessage>,
        predictLength: Int,
        temperature: Float,
        topK: Int,
        topP: Float,
        repeatPenalty: Float,
        seed: Int,
        enableThinking: Boolean,
        thinkingForcedOpen: Boolean,
        thinkingStartTag: String,
        thinkingEndTag: String,
        reasoningBudgetTokens: Int,
        reasoningBudgetMessage: String,
    ): Int

    /**
     * Declared nullable, so callers must handle a null chunk coming back from native code.
     */
    @Keep
    external fun generateNextChunk(): AndroidLlamaNativeChunk?

    @Keep
    @FastNative
    external fun abortGeneration()

    @Keep
    @FastNative
    external fun unloadModel()

    @Keep
    @FastNative
    external fun shutdown()
}
