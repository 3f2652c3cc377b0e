/*
 * Declares the database's public interface: one query group per area of the app, transactions
 * through Transacter, and a companion that hides the generated implementation. openAppDatabase
 * uses Database.Schema for the driver and Database(...) to build the instance; both forward to
 * DatabaseImpl.
 */
package com.melvalia.translation.translate.database

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.melvalia.translation.database.ChatHistory
import com.melvalia.translation.database.ChatHistoryQueries
import com.melvalia.translation.database.ComicImages
import com.melvalia.translation.database.ComicProjects
import com.melvalia.translation.database.ComicQueries
import com.melvalia.translation.database.Drafts
import com.melvalia.translation.database.DraftsQueries
import com.melvalia.translation.database.JsQueries
import com.melvalia.translation.database.LongTextTransTasks
import com.melvalia.translation.database.LongTextTransTasksQueries
import com.melvalia.translation.database.Plugin
import com.melvalia.translation.database.TTSConfQueries
import com.melvalia.translation.database.TransFavorite
import com.melvalia.translation.database.TransFavoriteQueries
import com.melvalia.translation.database.TransHistory
import com.melvalia.translation.database.TransHistoryQueries
import com.melvalia.translation.database.TtsConf
import com.melvalia.translation.translate.database.composeApp.DatabaseImpl

/**
 * Extends Transacter, so a caller can run calls from several query groups inside one transaction
 * block.
 */
public interface Database : Transacter {
  public val chatHistoryQueries: ChatHistoryQueries

  public val comicQueries: ComicQueries

  public val draftsQueries: DraftsQueries

  public val jsQueries: JsQueries

  public val longTextTransTasksQueries: LongTextTransTasksQueries

  public val tTSConfQueries: TTSConfQueries

  public val transFavoriteQueries: TransFavoriteQueries

  public val transHistoryQueries: TransHistoryQueries

  public companion object {
    /**
     * Read through a getter that forwards to DatabaseImpl; openAppDatabase hands it to the driver
     * to create or migrate the file.
     */
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = DatabaseImpl.Schema

    /**
     * Lets callers write Database(driver, ...) like a constructor. The adapters are positional and
     * ordered by table name, so adding a table shifts every later argument.
     */
    public operator fun invoke(
      driver: SqlDriver,
      chatHistoryAdapter: ChatHistory.Adapter,
      comicImagesAdapter: ComicImages.Adapter,
      comicProjectsAdapter: ComicProjects.Adapter,
      draftsAdapter: Drafts.Adapter,
      longTextTransTasksAdapter: LongTextTransTasks.Adapter,
      pluginAdapter: Plugin.Adapter,
      transFavoriteAdapter: TransFavorite.Adapter,
      transHistoryAdapter: TransHistory.Adapter,
      ttsConfAdapter: TtsConf.Adapter,
    ): Database = DatabaseImpl(driver, chatHistoryAdapter, comicImagesAdapter, comicProjectsAdapter,
        draftsAdapter, longTextTransTasksAdapter, pluginAdapter, transFavoriteAdapter,
        transHistoryAdapter, ttsConfAdapter)
  }
}
