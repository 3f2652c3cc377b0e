/*
 * Bundles the paths, sizes, memory flags and prompt for one model load.
 */
package com.melvalia.translation.llama_cpp

data class LlamaModelLoadParams(
    val modelPath: String,
    val mmprojPath: String,
    val contextSize: Int,
    val batchSize: Int,
    val useMmap: Boolean,
    val useMlock: Boolean,
    val systemPrompt: String,
)
