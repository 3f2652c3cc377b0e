/*
 * Tests how parseThinkContent splits text at the `<<start_think>>` and `<<end_think>>` markers
 * into content, thinking text and a stage. A closed block gives FINISH, an open one gives THINKING
 * with any text before the marker kept as content, and no markers give IDLE.
 */
package com.melvalia.translation.translate.ui.ai.helper

import com.melvalia.translation.translate.ThinkingStage
import org.junit.Assert.assertEquals
import org.junit.Test

class ChatThinkParserTest {
    @Test
    fun closedThinkBlockIsSplitFromTheContent() {
        val result = parseThinkContent("<<start_think>>plan<<end_think>>Hello")
        assertEquals(ThinkParseResult("Hello", "plan", ThinkingStage.FINISH), result)
    }

    @Test
    fun unclosedThinkBlockIsStillThinking() {
        val result = parseThinkContent("A<<start_think>>still going")
        assertEquals(ThinkParseResult("A", "still going", ThinkingStage.THINKING), result)
    }

    @Test
    fun textWithoutTagsIsAllContent() {
        assertEquals(ThinkParseResult("plain", "", ThinkingStage.IDLE), parseThinkContent("plain"))
    }
}
