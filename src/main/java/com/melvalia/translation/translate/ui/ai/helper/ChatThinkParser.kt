/*
 * Splits a model reply into visible text and thinking text by scanning the start and end tags from
 * left to right. It also reports whether thinking never began, is still open or has closed. For
 * example, "a<<start_think>>b<<end_think>>c" gives content "ac", think "b" and stage FINISH.
 */
package com.melvalia.translation.translate.ui.ai.helper

import com.melvalia.translation.translate.ThinkingStage

private const val START_THINK_TAG = "<<start_think>>"
private const val END_THINK_TAG = "<<end_think>>"

/**
 * Splits [raw] into regular content and the text enclosed by the think tags,
 * also reporting how far the thinking section has progressed.
 */
fun parseThinkContent(raw: String): ThinkParseResult {
    // With neither tag present, the text is returned unchanged as content and the stage is IDLE.
    if (!raw.contains(START_THINK_TAG) && !raw.contains(END_THINK_TAG)) {
        return ThinkParseResult(content = raw, think = "", stage = ThinkingStage.IDLE)
    }
    val contentBuilder = StringBuilder()
    val thinkBuilder = StringBuilder()
    var stage = ThinkingStage.IDLE
    var cursor = 0
    while (cursor < raw.length) {
        val startIndex = raw.indexOf(START_THINK_TAG, cursor)
        val endIndex = raw.indexOf(END_THINK_TAG, cursor)
        when {
            // A start tag that comes before the next end tag opens thinking; the text before it
            // stays content.
            startIndex >= 0 && (endIndex == -1 || startIndex < endIndex) -> {
                contentBuilder.append(raw.substring(cursor, startIndex))
                stage = ThinkingStage.THINKING
                cursor = startIndex + START_THINK_TAG.length
            }

            endIndex >= 0 -> {
                val chunk = raw.substring(cursor, endIndex)
                // Text before an end tag counts as thinking only if a start tag opened it. A stray
                // end tag is dropped and the text before it stays content.
                if (stage == ThinkingStage.THINKING) {
                    thinkBuilder.append(chunk)
                    stage = ThinkingStage.FINISH
                } else {
                    contentBuilder.append(chunk)
                }
                cursor = endIndex + END_THINK_TAG.length
            }

            else -> {
                // With no tags left, an unclosed section such as "a<<start_think>>b" puts "b" into
                // think and leaves the stage THINKING.
                val tail = raw.substring(cursor)
                if (stage == ThinkingStage.THINKING) {
                    thinkBuilder.append(tail)
                } else {
                    contentBuilder.append(tail)
                }
                cursor = raw.length
            }
        }
    }
    return ThinkParseResult(
        content = contentBuilder.toString(),
        think = thinkBuilder.toString(),
        stage = stage,
    )
}
