package com.melvalia.compose.ai.local

import com.melvalia.translation.helper.Logger

import kotlinx.coroutines.flow.FlowCollector

import kotlin.jvm.internal.Ref

// Announces the generating stage on the first chunk, then hands every chunk to the thinking parser.
internal class ChunkCollector(
    private val generationStarted: Ref.BooleanRef,
    private val flow: FlowCollector<LocalLlamaGenerationEvent>,
    private val parser: LocalLlamaModelRunner.LocalLlamaThinkingParser
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Logger.d("LocalLlamaModelRunner", "Chunk: $value")
        // The shared flag makes GENERATING fire once per run, before the first chunk's parsed
        // events.
        if (!generationStarted.element) {
            generationStarted.element = true
            flow.emit(LocalLlamaGenerationEvent.Stage(LocalLlamaGenerationStage.GENERATING, "开始生成"))
        }
        // A fresh forwarder per chunk is harmless since it only holds the collector.
        parser.consume(value, ParserEventForwarder(flow))
    }
}
