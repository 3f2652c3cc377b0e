package com.melvalia.compose.ai.bean

import com.melvalia.translation.translate.Cost

/** One message of a streamed model reply: a part of the text, an error, or the end with its cost. */
sealed class StreamMessage {
    data class Part(val part: String) : StreamMessage()
    data class Error(val error: String) : StreamMessage()
    data class End(val cost: Cost) : StreamMessage()
}

/**
 * Reads a stream's end as its cost, the same object that [End] holds.
 */
fun StreamMessage.End.toCost(): Cost = cost
