/*
 * Reads and writes rows of the longTextTransTasks table through a SqlDriver, turning each SQL row
 * into typed Kotlin values and back. Columns whose Kotlin type differs from the stored one
 * (chatBotId, prompt, allCorpus, both segment lists, translatedLength) pass through the matching
 * adapter in LongTextTransTasks.Adapter: decode when reading a cursor, encode when binding a
 * parameter. Read methods return Query objects that run only when executed and can be observed.
 * Each write method runs its statement and then calls notifyQueries with the table name, so
 * listeners on any query over this table are told to re-run. Each read exists as a generic form
 * taking a mapper and as an overload that builds the default row type.
 */
package com.melvalia.translation.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import com.melvalia.translation.bean.EditablePrompt

/**
 * The adapter must convert chatBotId and translatedLength to and from Long, and prompt, allCorpus
 * and the segment lists to and from String, because those are the cursor getters and bind calls
 * used below.
 */
public class LongTextTransTasksQueries(
  driver: SqlDriver,
  private val longTextTransTasksAdapter: LongTextTransTasks.Adapter,
) : TransacterImpl(driver) {
  /**
   * The mapper gets columns by cursor position 0 to 11, which must match the column order of the
   * SELECT in GetByIdQuery. Every column is read with !!, so a NULL in any column throws while the
   * row is mapped.
   */
  public fun <T : Any> getById(id: String, mapper: (
    id: String,
    chatBotId: Int,
    sourceText: String,
    resultText: String,
    prompt: EditablePrompt,
    allCorpus: List<Pair<String, String>>,
    sourceTextSegments: List<Int>,
    resultTextSegments: List<Int>,
    translatedLength: Int,
    remark: String,
    createTime: Long,
    updateTime: Long,
  ) -> T): Query<T> = GetByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      longTextTransTasksAdapter.chatBotIdAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      longTextTransTasksAdapter.promptAdapter.decode(cursor.getString(4)!!),
      longTextTransTasksAdapter.allCorpusAdapter.decode(cursor.getString(5)!!),
      longTextTransTasksAdapter.sourceTextSegmentsAdapter.decode(cursor.getString(6)!!),
      longTextTransTasksAdapter.resultTextSegmentsAdapter.decode(cursor.getString(7)!!),
      longTextTransTasksAdapter.translatedLengthAdapter.decode(cursor.getLong(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!
    )
  }

  /**
   * The lambda names its first parameter id_ so it does not shadow this function's id parameter.
   */
  public fun getById(id: String): Query<LongTextTransTasks> = getById(id) { id_,
      chatBotId, sourceText, resultText, prompt, allCorpus, sourceTextSegments, resultTextSegments,
      translatedLength, remark, createTime, updateTime ->
    LongTextTransTasks(
      id_,
      chatBotId,
      sourceText,
      resultText,
      prompt,
      allCorpus,
      sourceTextSegments,
      resultTextSegments,
      translatedLength,
      remark,
      createTime,
      updateTime
    )
  }

  /**
   * Uses the same 12-column order and decoding as getById, but with no WHERE and no ORDER BY, so
   * row order is whatever SQLite returns.
   */
  public fun <T : Any> getAll(mapper: (
    id: String,
    chatBotId: Int,
    sourceText: String,
    resultText: String,
    prompt: EditablePrompt,
    allCorpus: List<Pair<String, String>>,
    sourceTextSegments: List<Int>,
    resultTextSegments: List<Int>,
    translatedLength: Int,
    remark: String,
    createTime: Long,
    updateTime: Long,
  ) -> T): Query<T> = Query(-1617911367, arrayOf("longTextTransTasks"), driver, "LongTextTransTasks.sq", "getAll",
      "SELECT longTextTransTasks.id, longTextTransTasks.chatBotId, longTextTransTasks.sourceText, longTextTransTasks.resultText, longTextTransTasks.prompt, longTextTransTasks.allCorpus, longTextTransTasks.sourceTextSegments, longTextTransTasks.resultTextSegments, longTextTransTasks.translatedLength, longTextTransTasks.remark, longTextTransTasks.createTime, longTextTransTasks.updateTime FROM longTextTransTasks") {
      cursor ->
    mapper(
      cursor.getString(0)!!,
      longTextTransTasksAdapter.chatBotIdAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      longTextTransTasksAdapter.promptAdapter.decode(cursor.getString(4)!!),
      longTextTransTasksAdapter.allCorpusAdapter.decode(cursor.getString(5)!!),
      longTextTransTasksAdapter.sourceTextSegmentsAdapter.decode(cursor.getString(6)!!),
      longTextTransTasksAdapter.resultTextSegmentsAdapter.decode(cursor.getString(7)!!),
      longTextTransTasksAdapter.translatedLengthAdapter.decode(cursor.getLong(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!
    )
  }

  public fun getAll(): Query<LongTextTransTasks> = getAll { id, chatBotId, sourceText, resultText,
      prompt, allCorpus, sourceTextSegments, resultTextSegments, translatedLength, remark,
      createTime, updateTime ->
    LongTextTransTasks(
      id,
      chatBotId,
      sourceText,
      resultText,
      prompt,
      allCorpus,
      sourceTextSegments,
      resultTextSegments,
      translatedLength,
      remark,
      createTime,
      updateTime
    )
  }

  /**
   * Leaves out sourceText, resultText, prompt, corpus and segments and computes LENGTH(sourceText)
   * in SQL, so the long text is never loaded. For a 1,200-character source, sourceTextLength is
   * 1200, since SQLite's LENGTH counts characters of a text value. Rows come sorted by updateTime,
   * newest first.
   */
  public fun <T : Any> getAllMini(mapper: (
    id: String,
    chatBotId: Int,
    translatedLength: Int,
    remark: String,
    createTime: Long,
    updateTime: Long,
    sourceTextLength: Long,
  ) -> T): Query<T> = Query(1051440560, arrayOf("longTextTransTasks"), driver, "LongTextTransTasks.sq", "getAllMini",
      "SELECT id, chatBotId, translatedLength, remark, createTime, updateTime, LENGTH(sourceText) AS sourceTextLength FROM longTextTransTasks\nORDER BY updateTime DESC") {
      cursor ->
    mapper(
      cursor.getString(0)!!,
      longTextTransTasksAdapter.chatBotIdAdapter.decode(cursor.getLong(1)!!),
      longTextTransTasksAdapter.translatedLengthAdapter.decode(cursor.getLong(2)!!),
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!
    )
  }

  /**
   * Builds GetAllMini rows in the same seven-field order as the mapper above.
   */
  public fun getAllMini(): Query<GetAllMini> = getAllMini { id, chatBotId, translatedLength, remark,
      createTime, updateTime, sourceTextLength ->
    GetAllMini(
      id,
      chatBotId,
      translatedLength,
      remark,
      createTime,
      updateTime,
      sourceTextLength
    )
  }

  /**
   * Deleting an id that has no row changes nothing, but listeners are still notified.
   */
  public fun deleteById(id: String) {
    driver.execute(-1603950485, """DELETE FROM longTextTransTasks WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(-1603950485) { emit ->
      emit("longTextTransTasks")
    }
  }

  /**
   * With INSERT OR REPLACE, a row that collides with an existing one on a unique or primary key
   * makes SQLite delete the old row and insert this one. Every column, createTime included, then
   * takes the passed value, so callers keep the old createTime only by passing it in.
   */
  public fun upsert(longTextTransTasks: LongTextTransTasks): Unit {
    driver.execute(-1206939523, """
        |INSERT OR REPLACE INTO longTextTransTasks (id, chatBotId, sourceText, resultText, prompt, allCorpus, sourceTextSegments, resultTextSegments, translatedLength, createTime, updateTime, remark)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 12) {
          // The column list puts createTime and updateTime before remark, so indices 9, 10 and 11
          // bind those three. In the SELECT, remark is at index 9. Keep these binds in step with
          // the column list, not with the SELECT.
          bindString(0, longTextTransTasks.id)
          bindLong(1, longTextTransTasksAdapter.chatBotIdAdapter.encode(longTextTransTasks.chatBotId))
          bindString(2, longTextTransTasks.sourceText)
          bindString(3, longTextTransTasks.resultText)
          bindString(4, longTextTransTasksAdapter.promptAdapter.encode(longTextTransTasks.prompt))
          bindString(5, longTextTransTasksAdapter.allCorpusAdapter.encode(longTextTransTasks.allCorpus))
          bindString(6, longTextTransTasksAdapter.sourceTextSegmentsAdapter.encode(longTextTransTasks.sourceTextSegments))
          bindString(7, longTextTransTasksAdapter.resultTextSegmentsAdapter.encode(longTextTransTasks.resultTextSegments))
          bindLong(8, longTextTransTasksAdapter.translatedLengthAdapter.encode(longTextTransTasks.translatedLength))
          bindLong(9, longTextTransTasks.createTime)
          bindLong(10, longTextTransTasks.updateTime)
          bindString(11, longTextTransTasks.remark)
        }
    notifyQueries(-1206939523) { emit ->
      emit("longTextTransTasks")
    }
  }

  /**
   * A plain INSERT that collides on a key makes the statement fail and the driver throw instead of
   * overwriting, so notifyQueries is not reached.
   */
  public fun insert(longTextTransTasks: LongTextTransTasks): Unit {
    driver.execute(-1552336377, """
        |INSERT INTO longTextTransTasks (id, chatBotId, sourceText, resultText, prompt, allCorpus, sourceTextSegments, resultTextSegments, translatedLength, createTime, updateTime, remark)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 12) {
          bindString(0, longTextTransTasks.id)
          bindLong(1, longTextTransTasksAdapter.chatBotIdAdapter.encode(longTextTransTasks.chatBotId))
          bindString(2, longTextTransTasks.sourceText)
          bindString(3, longTextTransTasks.resultText)
          bindString(4, longTextTransTasksAdapter.promptAdapter.encode(longTextTransTasks.prompt))
          bindString(5, longTextTransTasksAdapter.allCorpusAdapter.encode(longTextTransTasks.allCorpus))
          bindString(6, longTextTransTasksAdapter.sourceTextSegmentsAdapter.encode(longTextTransTasks.sourceTextSegments))
          bindString(7, longTextTransTasksAdapter.resultTextSegmentsAdapter.encode(longTextTransTasks.resultTextSegments))
          bindLong(8, longTextTransTasksAdapter.translatedLengthAdapter.encode(longTextTransTasks.translatedLength))
          bindLong(9, longTextTransTasks.createTime)
          bindLong(10, longTextTransTasks.updateTime)
          bindString(11, longTextTransTasks.remark)
        }
    notifyQueries(-1552336377) { emit ->
      emit("longTextTransTasks")
    }
  }

  /**
   * Updates only allCorpus; the table's trigger then sets updateTime to now, so the task moves to
   * the top of getAllMini. The same holds for updateSourceText, updateRemark and updatePrompt.
   */
  public fun updateAllCorpus(allCorpus: List<Pair<String, String>>, id: String) {
    driver.execute(-2088960398, """UPDATE longTextTransTasks SET allCorpus = ? WHERE id = ?""", 2) {
          // allCorpusAdapter encodes the list into the same String form that the read methods
          // decode, so encode and decode must stay inverse.
          bindString(0, longTextTransTasksAdapter.allCorpusAdapter.encode(allCorpus))
          bindString(1, id)
        }
    notifyQueries(-2088960398) { emit ->
      emit("longTextTransTasks")
    }
  }

  /**
   * As in each update here, the new value binds at index 0 and id at index 1, matching the order
   * of the two placeholders. An unknown id updates no row.
   */
  public fun updateSourceText(sourceText: String, id: String) {
    driver.execute(504051551, """UPDATE longTextTransTasks SET sourceText = ? WHERE id = ?""", 2) {
          bindString(0, sourceText)
          bindString(1, id)
        }
    notifyQueries(504051551) { emit ->
      emit("longTextTransTasks")
    }
  }

  /**
   * Listeners are notified after every call, even when no row matched.
   */
  public fun updateRemark(remark: String, id: String) {
    driver.execute(757314167, """UPDATE longTextTransTasks SET remark = ? WHERE id = ?""", 2) {
          bindString(0, remark)
          bindString(1, id)
        }
    notifyQueries(757314167) { emit ->
      emit("longTextTransTasks")
    }
  }

  public fun updatePrompt(prompt: EditablePrompt, id: String) {
    driver.execute(712132699, """UPDATE longTextTransTasks SET prompt = ? WHERE id = ?""", 2) {
          // The prompt is stored as a String produced by promptAdapter, the same form getById
          // decodes.
          bindString(0, longTextTransTasksAdapter.promptAdapter.encode(prompt))
          bindString(1, id)
        }
    notifyQueries(712132699) { emit ->
      emit("longTextTransTasks")
    }
  }

  /**
   * Holds the id so every execute binds it again. Listeners attach to the whole table key, so any
   * write that notifies longTextTransTasks marks this query stale, not only writes to this id.
   */
  private inner class GetByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("longTextTransTasks", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("longTextTransTasks", listener = listener)
    }

    /**
     * Runs the SELECT again on each execute, with the id bound as the single parameter. The number
     * is the driver's identifier for this statement.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1384396474, """SELECT longTextTransTasks.id, longTextTransTasks.chatBotId, longTextTransTasks.sourceText, longTextTransTasks.resultText, longTextTransTasks.prompt, longTextTransTasks.allCorpus, longTextTransTasks.sourceTextSegments, longTextTransTasks.resultTextSegments, longTextTransTasks.translatedLength, longTextTransTasks.remark, longTextTransTasks.createTime, longTextTransTasks.updateTime FROM longTextTransTasks WHERE id = ?""",
        mapper, 1) {
      bindString(0, id)
    }

    /**
     * toString names the source file and query label, which shows up when debugging observed
     * queries.
     */
    override fun toString(): String = "LongTextTransTasks.sq:getById"
  }
}
