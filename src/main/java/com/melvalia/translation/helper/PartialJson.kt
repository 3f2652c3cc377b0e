package com.melvalia.translation.helper

/**
 * Turns the JSON object that a model has streamed so far into complete JSON: an open string value
 * is closed, a key still waiting for its value is dropped, and the open arrays and objects are
 * closed in order. Text before the first `{` is skipped; without one the result is `{}`.
 */
fun String.extractJsonFromPartial(): String {
    val start = indexOf('{')
    if (start < 0) return "{}"
    val text = substring(start)
    val open = ArrayDeque<Char>()
    var inString = false
    var escaped = false
    var expectKey = false
    var keyStart = -1
    var end = text.length
    for ((i, c) in text.withIndex()) {
        if (inString) {
            when {
                escaped -> escaped = false
                c == '\\' -> escaped = true
                c == '"' -> inString = false
            }
            continue
        }
        when (c) {
            '"' -> {
                inString = true
                // A string opened where a key is due is a key; its start is kept so an unfinished
                // key can be dropped.
                if (expectKey) keyStart = i
            }
            '{' -> { open.addLast('}'); expectKey = true; keyStart = -1 }
            '[' -> { open.addLast(']'); expectKey = false }
            ':' -> { expectKey = false; keyStart = -1 }
            ',' -> expectKey = open.lastOrNull() == '}'
            '}', ']' -> {
                open.removeLastOrNull()
                // The top object is closed, so anything after it is ignored.
                if (open.isEmpty()) { end = i + 1; break }
                expectKey = false
            }
        }
    }
    var json = text.substring(0, end)
    if (open.isEmpty()) return json
    if (keyStart >= 0) {
        json = json.substring(0, keyStart)
    } else if (inString) {
        // A trailing lone backslash is dropped so that it can't escape the added quote.
        if (escaped) json = json.dropLast(1)
        json += "\""
    }
    // For example, {"a":[1, becomes {"a":[1]} and {"a": becomes {"a":null}.
    json = json.trimEnd().removeSuffix(",").let { if (it.endsWith(":")) it + "null" else it }
    return json + open.reversed().joinToString("")
}
