/*
 * Runs the chatHistory SQL statements through a SqlDriver: one observable select by conversation
 * and three writes. Reads decode botId and type through the ChatHistory.Adapter converters, and
 * writes encode them the same way. After every write, notifyQueries emits the chatHistory table
 * key so listeners registered by the select query run it again. Parameters are bound by zero-based
 * index in column order.
 */
package com.melvalia.translation.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class ChatHistoryQueries(
  driver: SqlDriver,
  private val chatHistoryAdapter: ChatHistory.Adapter,
) : TransacterImpl(driver) {
  /**
   * The cursor lambda runs for each row when the query is executed. It reads columns by position
   * in the SELECT order and asserts non-null for every column except error.
   */
  public fun <T : Any> getMessagesByConversationId(conversationId: String,
      mapper: (
    id: String,
    botId: Int,
    conversationId: String,
    sender: String,
    content: String,
    type: Int,
    error: String?,
    timestamp: Long,
  ) -> T): Query<T> = GetMessagesByConversationIdQuery(conversationId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      chatHistoryAdapter.botIdAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      chatHistoryAdapter.typeAdapter.decode(cursor.getLong(5)!!),
      cursor.getString(6),
      cursor.getLong(7)!!
    )
  }

  public fun getMessagesByConversationId(conversationId: String): Query<ChatHistory> =
      getMessagesByConversationId(conversationId) { id, botId, conversationId_, sender, content,
      type, error, timestamp ->
    ChatHistory(
      id,
      botId,
      conversationId_,
      sender,
      content,
      type,
      error,
      timestamp
    )
  }

  public fun clearMessagesByConversationId(conversationId: String) {
    // The integer identifies this statement to both the driver and notifyQueries, and 1 is the
    // number of bound parameters.
    driver.execute(2_071_503_605,
        """DELETE FROM chatHistory WHERE conversationId = ?""", 1) {
          bindString(0, conversationId)
        }
    // The notification is sent unconditionally, even when no row matched, so listeners query again
    // after every call.
    notifyQueries(2_071_503_605) { emit ->
      emit("chatHistory")
    }
  }

  public fun insert(chatHistory: ChatHistory) {
    driver.execute(117_099_954, """
        |INSERT INTO chatHistory (id, botId, conversationId, sender, content, type, error, timestamp)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(0, chatHistory.id)
          bindLong(1, chatHistoryAdapter.botIdAdapter.encode(chatHistory.botId))
          bindString(2, chatHistory.conversationId)
          bindString(3, chatHistory.sender)
          bindString(4, chatHistory.content)
          bindLong(5, chatHistoryAdapter.typeAdapter.encode(chatHistory.type))
          // error may be null, in which case bindString stores SQL NULL, and the nullable
          // getString(6) read returns it as null.
          bindString(6, chatHistory.error)
          bindLong(7, chatHistory.timestamp)
        }
    notifyQueries(117_099_954) { emit ->
      emit("chatHistory")
    }
  }

  public fun delete(id: String) {
    driver.execute(-34_565_980, """DELETE FROM chatHistory WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(-34_565_980) { emit ->
      emit("chatHistory")
    }
  }

  /**
   * Keeps conversationId so that each execution, including a rerun after a table notification,
   * binds the same value.
   */
  private inner class GetMessagesByConversationIdQuery<out T : Any>(
    public val conversationId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      // Registering on the chatHistory key ties this query to the emits from insert, delete and
      // clearMessagesByConversationId.
      driver.addListener("chatHistory", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("chatHistory", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_517_273_410, """SELECT chatHistory.id, chatHistory.botId, chatHistory.conversationId, chatHistory.sender, chatHistory.content, chatHistory.type, chatHistory.error, chatHistory.timestamp FROM chatHistory WHERE conversationId = ?""",
        mapper, 1) {
      bindString(0, conversationId)
    }

    override fun toString(): String = "ChatHistory.sq:getMessagesByConversationId"
  }
}
