/*
 * Holds one stored long-text translation task, along with the SQLDelight column adapters that turn
 * its Int, prompt, corpus and segment-list fields into Long or String database columns.
 */
package com.melvalia.translation.database

import app.cash.sqldelight.ColumnAdapter
import com.melvalia.translation.bean.EditablePrompt

data class LongTextTransTasks(
    val id: String,
    val chatBotId: Int,
    val sourceText: String,
    val resultText: String,
    val prompt: EditablePrompt,
    val allCorpus: List<Pair<String, String>>,
    val sourceTextSegments: List<Int>,
    val resultTextSegments: List<Int>,
    val translatedLength: Int,
    val remark: String,
    val createTime: Long,
    val updateTime: Long
){
    /**
     * Int fields are stored as Long and structured fields as String, while the plain String and
     * Long fields need no adapter.
     */
    class Adapter(
        val chatBotIdAdapter: ColumnAdapter<Int, Long>,
        val promptAdapter: ColumnAdapter<EditablePrompt, String>,
        val allCorpusAdapter: ColumnAdapter<List<Pair<String, String>>, String>,
        val sourceTextSegmentsAdapter: ColumnAdapter<List<Int>, String>,
        val resultTextSegmentsAdapter: ColumnAdapter<List<Int>, String>,
        val translatedLengthAdapter: ColumnAdapter<Int, Long>
    )
}
