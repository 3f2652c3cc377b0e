package com.melvalia.compose.ai.service

import com.melvalia.compose.ai.bean.StreamMessage
import com.melvalia.translation.helper.JsonX
import com.melvalia.translation.translate.Cost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.ResponseBody

/** The reply's lines as they arrive. */
fun ResponseBody.asFlow(): Flow<String> = flow {
    // use closes the body when the lines run out or when collection stops early.
    use { body ->
        while (true) emit(body.source().readUtf8Line() ?: break)
    }
}.flowOn(Dispatchers.IO)

/**
 * Lines of JSON objects as stream messages, by their `type`: `part` (with `part`), `error` (with
 * `message`), `end` (with its [Cost]); blank lines are skipped.
 */
fun Flow<String>.asStreamMessageFlow(): Flow<StreamMessage> = flow {
    collect { line ->
        if (line.isBlank()) return@collect
        // A non-blank line that is not a JSON object throws and ends the flow.
        val json = JsonX.formatter.parseToJsonElement(line).jsonObject
        // A missing or unknown type becomes an Error. "end" decodes the whole object as the cost.
        emit(
            when (json["type"]?.jsonPrimitive?.content) {
                "part" -> StreamMessage.Part(json.text("part"))
                "end" -> StreamMessage.End(JsonX.formatter.decodeFromJsonElement(Cost.serializer(), json))
                else -> StreamMessage.Error(json.text("message"))
            }
        )
    }
}

/**
 * A missing key gives empty text.
 */
private fun JsonObject.text(key: String) = this[key]?.jsonPrimitive?.content.orEmpty()
