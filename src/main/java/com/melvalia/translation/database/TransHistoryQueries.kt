/*
 * Runs SQL against the transHistory table through a SqlDriver, turning rows into TransHistory
 * values or caller-chosen types. The read methods return Query objects that run their SQL only
 * when executed and listen for changes under the "transHistory" key. Each write runs its
 * statement, then calls notifyQueries with that same key, so any listening query can re-run. The
 * shared adapter turns language ids and engine-name lists into column values on the way in and
 * back on the way out.
 */
package com.melvalia.translation.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class TransHistoryQueries(
  driver: SqlDriver,
  private val transHistoryAdapter: TransHistory.Adapter,
) : TransacterImpl(driver) {
  /**
   * Counts distinct source strings rather than rows, so it matches the number of rows
   * queryAllPaging can return across all pages. COUNT always yields exactly one non-null row, so
   * the non-null assertion holds.
   */
  public fun countHistory(): Query<Long> = Query(401871984, arrayOf("transHistory"), driver,
      "TransHistory.sq", "countHistory", "SELECT COUNT(DISTINCT sourceString) FROM transHistory") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The cursor is read by column position 0 to 5, so this order must stay in step with the SELECT
   * list in QueryAllPagingQuery.
   */
  public fun <T : Any> queryAllPaging(
    limit: Long,
    offset: Long,
    mapper: (
      id: Long,
      sourceString: String,
      sourceLanguageId: Int,
      targetLanguageId: Int,
      engineNames: List<String>,
      time: Long,
    ) -> T,
  ): Query<T> = QueryAllPagingQuery(limit, offset) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      transHistoryAdapter.sourceLanguageIdAdapter.decode(cursor.getLong(2)!!),
      transHistoryAdapter.targetLanguageIdAdapter.decode(cursor.getLong(3)!!),
      transHistoryAdapter.engineNamesAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!
    )
  }

  /**
   * Convenience overload that passes the decoded columns straight into the TransHistory
   * constructor.
   */
  public fun queryAllPaging(limit: Long, offset: Long): Query<TransHistory> = queryAllPaging(limit,
      offset) { id, sourceString, sourceLanguageId, targetLanguageId, engineNames, time ->
    TransHistory(
      id,
      sourceString,
      sourceLanguageId,
      targetLanguageId,
      engineNames,
      time
    )
  }

  /**
   * time and time_ are the lower and upper bounds of SQL BETWEEN, which includes both ends; if
   * time is greater than time_, no rows match.
   */
  public fun <T : Any> queryAllBetween(
    time: Long,
    time_: Long,
    mapper: (
      id: Long,
      sourceString: String,
      sourceLanguageId: Int,
      targetLanguageId: Int,
      engineNames: List<String>,
      time: Long,
    ) -> T,
  ): Query<T> = QueryAllBetweenQuery(time, time_) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      transHistoryAdapter.sourceLanguageIdAdapter.decode(cursor.getLong(2)!!),
      transHistoryAdapter.targetLanguageIdAdapter.decode(cursor.getLong(3)!!),
      transHistoryAdapter.engineNamesAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!
    )
  }

  public fun queryAllBetween(time: Long, time_: Long): Query<TransHistory> =
      queryAllBetween(time, time_) { id, sourceString, sourceLanguageId, targetLanguageId, engineNames, time ->
    TransHistory(
      id,
      sourceString,
      sourceLanguageId,
      targetLanguageId,
      engineNames,
      time
    )
  }

  /**
   * Removes at most one row; other entries with the same source string stay and can then show up
   * in paging in its place.
   */
  public fun deleteTransHistory(id: Long) {
    driver.execute(328661442, """DELETE FROM transHistory WHERE id = ?""", 1) {
          bindLong(0, id)
        }
    notifyQueries(328661442) { emit ->
      emit("transHistory")
    }
  }

  /**
   * Removes every entry with this exact source string, which clears the single row that paging
   * shows for it.
   */
  public fun deleteTransHistoryByContent(sourceString: String) {
    driver.execute(316375168, """DELETE FROM transHistory WHERE sourceString = ?""", 1) {
          bindString(0, sourceString)
        }
    notifyQueries(316375168) { emit ->
      emit("transHistory")
    }
  }

  /**
   * The id field of the argument is never bound, because id is left out of the column list.
   */
  public fun insertTransHistory(transHistory: TransHistory) {
    driver.execute(559419856, """
        |INSERT INTO transHistory (sourceString, sourceLanguageId, targetLanguageId, engineNames, time)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          bindString(0, transHistory.sourceString)
          bindLong(1, transHistoryAdapter.sourceLanguageIdAdapter.encode(transHistory.sourceLanguageId))
          bindLong(2, transHistoryAdapter.targetLanguageIdAdapter.encode(transHistory.targetLanguageId))
          bindString(3, transHistoryAdapter.engineNamesAdapter.encode(transHistory.engineNames))
          bindLong(4, transHistory.time)
        }
    notifyQueries(559419856) { emit ->
      emit("transHistory")
    }
  }

  /**
   * Empties the table but still notifies listeners, so open queries re-run and come back empty.
   */
  public fun clearAll() {
    driver.execute(2003280255, """DELETE FROM transHistory""", 0)
    notifyQueries(2003280255) { emit ->
      emit("transHistory")
    }
  }

  /**
   * It is an inner class so it can use the outer driver; limit and offset are captured once and
   * bound on each execute.
   */
  private inner class QueryAllPagingQuery<out T : Any>(
    public val limit: Long,
    public val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("transHistory", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("transHistory", listener = listener)
    }

    /**
     * The subquery keeps only the row with the largest id for each sourceString, and ORDER BY id
     * DESC puts the highest ids first. For example, with limit 20 and offset 40, the query skips
     * 40 grouped rows and returns rows 41 to 60.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -207912496,
      sql = """
      |SELECT transHistory.id, transHistory.sourceString, transHistory.sourceLanguageId, transHistory.targetLanguageId, transHistory.engineNames, transHistory.time FROM transHistory
      |WHERE id IN (SELECT max(id) AS id FROM transHistory GROUP BY sourceString)
      |ORDER BY id DESC
      |LIMIT ? OFFSET ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 2
    ) {
      // Binding indices are zero-based and follow the order of the placeholders, so LIMIT comes
      // before OFFSET.
      bindLong(0, limit)
      bindLong(1, offset)
    }

    override fun toString(): String = "TransHistory.sq:queryAllPaging"
  }

  private inner class QueryAllBetweenQuery<out T : Any>(
    public val time: Long,
    public val time_: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("transHistory", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("transHistory", listener = listener)
    }

    /**
     * Unlike paging, this returns every matching row, including repeated source strings, in
     * whatever order SQLite yields.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1563538876,
      sql = """SELECT transHistory.id, transHistory.sourceString, transHistory.sourceLanguageId, transHistory.targetLanguageId, transHistory.engineNames, transHistory.time FROM transHistory WHERE time BETWEEN ? AND ?""",
      mapper = mapper,
      parameters = 2
    ) {
      bindLong(0, time)
      bindLong(1, time_)
    }

    override fun toString(): String = "TransHistory.sq:queryAllBetween"
  }
}
