/*
 * Tracks recognized text per index across recognition rounds and calls back only when the text
 * really changes. markAsRestart moves the current round's text into lastPartialTexts, and update
 * then matches new parts against that saved text. While the parts repeat it, update stays silent;
 * at the first difference it rebuilds the text.
 */
package com.melvalia.compose.ai.voice.viewmodel

class IncrementTextHelper {

    private val lastPartialTexts = mutableMapOf<Int, String>()
    private val curPartialTexts = mutableMapOf<Int, StringBuilder>()
    private val sameIndex = mutableMapOf<Int, Int>()

    // 标记该次recognition来自新一轮的开始，即lastPartialTexts的新来源
    fun markAsRestart(index: Int) {
        // A new round compares against the previous text from its start.
        sameIndex.remove(index)
        // If the current round is empty, the saved previous text is kept as the comparison source.
        curPartialTexts[index]?.let {
            if (it.isNotEmpty()) {
                lastPartialTexts[index] = it.toString()
                // junk上一次的结果
                curPartialTexts[index]?.clear()
            }
        }
    }

    // 需要增量地进行翻译
    suspend fun update(
        index: Int,
        part: String,
        onTrulyNeedToChange: suspend (String) -> Unit
    ) {
        // lastPartialText: 上一轮的结果
        // curPartialText: 当前一轮的结果，当前一轮的开始一般就是新来源
        // sameIndex: 上一轮的一段相同前缀在当前轮里的索引

        // 分几种情况，和上一轮比较相同的区域
        // 如果有上一轮的结果，那就比较
        val lastPartialText = lastPartialTexts[index] ?: ""
        val curPartialText = curPartialTexts.getOrPut(index) { StringBuilder() }
        if (lastPartialText.isNotEmpty()) {
            // Example: last is "hello" and sameIndex is 0; update("hel") matches, sets sameIndex
            // to 3 and skips the callback; update("p") then differs at 'l', giving "hel" plus "p",
            // which is "help".
            val sameStartIdx = sameIndex[index] ?: 0
            var curSameIdx = 0
            part.forEach { c ->
                if (sameStartIdx + curSameIdx >= lastPartialText.length ||
                    lastPartialText[sameStartIdx + curSameIdx] != c
                ) {
                    // 完全不同，直接拼接
                    curPartialText.clear()
                    curPartialText.append(lastPartialText.substring(0, sameStartIdx))
                    curPartialText.append(part)
                    // Clearing the saved text sends later parts for this index down the
                    // plain-append branch.
                    lastPartialTexts[index] = ""
                    sameIndex[index] = 0
                    onTrulyNeedToChange(curPartialText.toString())
                    return
                } else {
                    // 相同，记录下来
                    curSameIdx++
                }
            }
            // 分段循环都通过了，说明它们是完全相同且有重叠的部分
            sameIndex[index] = sameStartIdx + part.length
        } else {
            // 如果没有上一轮的结果，直接拼接
            curPartialText.append(part)
            onTrulyNeedToChange(curPartialText.toString())
        }
    }
}
