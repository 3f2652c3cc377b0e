/*
 * Lists the engine's lifecycle stages as a sealed set, so a when over them needs no else branch.
 */
package com.melvalia.translation.llama_cpp

sealed interface LlamaEngineState {
    data object Idle : LlamaEngineState
    data object InitializingRuntime : LlamaEngineState
    data class RuntimeReady(val directory: String) : LlamaEngineState
    data object LoadingModel : LlamaEngineState
    data class ModelReady(val modelPath: String) : LlamaEngineState
    data object Generating : LlamaEngineState
    /**
     * Always carries a message; the throwable may be null.
     */
    data class Error(val message: String, val throwable: Throwable?) : LlamaEngineState
}
