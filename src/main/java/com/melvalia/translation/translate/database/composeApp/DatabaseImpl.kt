/*
 * Defines the SQLDelight database that the app's query classes share: one driver and per-table
 * column adapters are handed to eight query objects, and the same driver backs TransacterImpl so
 * their calls can be grouped in transactions. The nested Schema builds the version-13 tables,
 * trigger and comic indexes in one pass for a fresh database, while migrate upgrades an older one
 * step by step. migrate splits the upgrade at each AfterVersion callback in range: it calls
 * migrateInternal for the span up to that callback, then runs the callback. migrateInternal holds
 * one guarded block per step from version 10 upward.
 */
package com.melvalia.translation.translate.database.composeApp

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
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
import com.melvalia.translation.translate.database.Database

/**
 * The adapter parameters are not properties, so each lives on only inside the query object built
 * from it; no adapter is kept on the database itself.
 */
internal class DatabaseImpl(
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
) : TransacterImpl(driver), Database {
  /**
   * Each query object is built once, at construction, over the same driver the transacter uses, so
   * queries and transactions act on one connection source.
   */
  public override val chatHistoryQueries: ChatHistoryQueries = ChatHistoryQueries(driver,
      chatHistoryAdapter)

  /**
   * ComicQueries is the one query object here built with two adapters, one for projects and one
   * for images, passed projects first.
   */
  public override val comicQueries: ComicQueries = ComicQueries(driver, comicProjectsAdapter,
      comicImagesAdapter)

  public override val draftsQueries: DraftsQueries = DraftsQueries(driver, draftsAdapter)

  public override val jsQueries: JsQueries = JsQueries(driver, pluginAdapter)

  public override val longTextTransTasksQueries: LongTextTransTasksQueries =
      LongTextTransTasksQueries(driver, longTextTransTasksAdapter)

  public override val tTSConfQueries: TTSConfQueries = TTSConfQueries(driver, ttsConfAdapter)

  public override val transFavoriteQueries: TransFavoriteQueries =
      TransFavoriteQueries(driver, transFavoriteAdapter)

  public override val transHistoryQueries: TransHistoryQueries =
      TransHistoryQueries(driver, transHistoryAdapter)

  /**
   * A singleton whose statements run synchronously, which is why every method returns
   * QueryResult.Value rather than an asynchronous result.
   */
  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // The version that create builds directly; the last guarded step in migrateInternal takes a
    // database from 12 to this value.
    public override val version: Long
      get() = 13

    // Runs on an empty database and builds every table in its final shape, including columns that
    // migrated databases only gain through later steps, such as transFavorite.detailText.
    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // id is TEXT here, so keys are supplied by the caller rather than drawn from SQLite's rowid
      // counter; the same holds for comicProjects, comicImages and longTextTransTasks.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS chatHistory (
          |    id TEXT PRIMARY KEY NOT NULL,
          |    botId INTEGER NOT NULL,
          |    conversationId TEXT NOT NULL,
          |    sender TEXT NOT NULL,
          |    content TEXT NOT NULL,
          |    type INTEGER NOT NULL,
          |    error TEXT,
          |    timestamp INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // comicProjects is created before comicImages, whose foreign key references it.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS comicProjects (
          |    id TEXT PRIMARY KEY NOT NULL,
          |    name TEXT NOT NULL,
          |    sourceLanguageId INTEGER NOT NULL,
          |    targetLanguageId INTEGER NOT NULL,
          |    imageUris TEXT NOT NULL, -- JSON array of strings
          |    createTime INTEGER NOT NULL,
          |    updateTime INTEGER NOT NULL,
          |    completedCount INTEGER NOT NULL DEFAULT 0,
          |    totalCount INTEGER NOT NULL,
          |    status TEXT NOT NULL DEFAULT 'PENDING'
          |)
          """.trimMargin(), 0)
      // The column named index is quoted with backticks because INDEX is an SQL keyword. ON DELETE
      // CASCADE removes a project's images with it, which SQLite enforces only when foreign key
      // support is turned on for the connection.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS comicImages (
          |    id TEXT PRIMARY KEY NOT NULL,
          |    projectId TEXT NOT NULL,
          |    originalUri TEXT NOT NULL,
          |    translatedUri TEXT,
          |    `index` INTEGER NOT NULL,
          |    status TEXT NOT NULL DEFAULT 'PENDING',
          |    progress REAL NOT NULL DEFAULT 0.0,
          |    errorMessage TEXT,
          |    createTime INTEGER NOT NULL,
          |    updateTime INTEGER NOT NULL,
          |    originalWidth INTEGER NOT NULL DEFAULT 0,
          |    originalHeight INTEGER NOT NULL DEFAULT 0,
          |    translatedWidth INTEGER NOT NULL DEFAULT 0,
          |    translatedHeight INTEGER NOT NULL DEFAULT 0,
          |    FOREIGN KEY (projectId) REFERENCES comicProjects(id) ON DELETE CASCADE
          |)
          """.trimMargin(), 0)
      // remark defaults to empty text, so inserts may leave it out.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS drafts (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
          |    content TEXT NOT NULL,
          |    timestamp INTEGER NOT NULL,
          |    remark TEXT NOT NULL DEFAULT ''
          |)
          """.trimMargin(), 0)
      // minSupportVersion and maxSupportVersion default to 2 and 999 when an insert omits them;
      // every other column must be given.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS plugin (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
          |    fileName TEXT NOT NULL,
          |    code TEXT NOT NULL,
          |    author TEXT NOT NULL,
          |    version INTEGER NOT NULL,
          |    description TEXT NOT NULL,
          |    enabled INTEGER NOT NULL,
          |    minSupportVersion INTEGER NOT NULL DEFAULT 2,
          |    maxSupportVersion INTEGER NOT NULL DEFAULT 999,
          |    targetSupportVersion INTEGER NOT NULL,
          |    isOffline INTEGER NOT NULL,
          |    debugMode INTEGER NOT NULL,
          |    supportLanguages TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // createTime and updateTime default to 0 when an insert omits them; after that, updateTime
      // is refreshed by the trigger built below.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS longTextTransTasks (
          |    id TEXT PRIMARY KEY NOT NULL,
          |    chatBotId INTEGER NOT NULL,
          |    sourceText TEXT NOT NULL,
          |    resultText TEXT NOT NULL,
          |    prompt TEXT NOT NULL,
          |    allCorpus TEXT NOT NULL,
          |    sourceTextSegments TEXT NOT NULL,
          |    resultTextSegments TEXT NOT NULL,
          |    translatedLength INTEGER NOT NULL,
          |    remark TEXT NOT NULL DEFAULT '',
          |    createTime INTEGER NOT NULL DEFAULT 0,
          |    updateTime INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      // Unlike the other integer keys, ttsConf.id is not declared NOT NULL; speaker and extraConf
      // default to the text '{}'.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS ttsConf (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    language INTEGER NOT NULL,
          |    ttsProviderId TEXT NOT NULL,
          |    speaker TEXT DEFAULT '{}' NOT NULL,
          |    extraConf TEXT DEFAULT '{}' NOT NULL
          |)
          """.trimMargin(), 0)
      // engineName falls back to a fixed default name when an insert omits it; detailText has a
      // default but stays nullable.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS transFavorite (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
          |    sourceString TEXT NOT NULL,
          |    resultText TEXT NOT NULL,
          |    sourceLanguageId INTEGER NOT NULL DEFAULT 0,
          |    targetLanguageId INTEGER NOT NULL DEFAULT 0,
          |    engineName TEXT NOT NULL DEFAULT '未知引擎',
          |    time INTEGER NOT NULL,
          |    detailText TEXT DEFAULT ''
          |)
          """.trimMargin(), 0)
      // engineNames defaults to the text '[]', so a row inserted without engines still holds
      // list-shaped text.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS transHistory (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
          |    sourceString TEXT NOT NULL,
          |    sourceLanguageId INTEGER NOT NULL DEFAULT 0,
          |    targetLanguageId INTEGER NOT NULL DEFAULT 0,
          |    engineNames TEXT NOT NULL DEFAULT '[]',
          |    time INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // The trigger and indexes that migrateInternal builds, so a new database behaves as a migrated one.
      createLongTransTasksTrigger(driver)
      createComicIndexes(driver)
      return QueryResult.Unit
    }

    // Shared by create and the version 10 step, so both paths end with the same trigger; it has no
    // IF NOT EXISTS, so it must run only once per database.
    private fun createLongTransTasksTrigger(driver: SqlDriver) {
      // The trigger fires only when one of the listed columns changes. updateTime is not in the
      // list, so the trigger's own UPDATE does not set it off again, and a change to
      // translatedLength alone leaves updateTime untouched. strftime yields whole seconds, which
      // are scaled to milliseconds: 42 seconds becomes 42000, so stored values always end in three
      // zeros.
      driver.execute(null, """
          |CREATE TRIGGER updateLongTransTasksTrigger AFTER UPDATE OF chatBotId, sourceText, resultText, prompt, allCorpus, sourceTextSegments, resultTextSegments, remark ON longTextTransTasks
          |BEGIN
          |    UPDATE longTextTransTasks SET updateTime = CAST(strftime('%s', 'now') AS INTEGER) * 1000 WHERE id = new.id;
          |END
          """.trimMargin(), 0)
    }

    // Shared by create and the version 12 step. Like the trigger, these statements carry no IF NOT
    // EXISTS, so each path must run them exactly once.
    private fun createComicIndexes(driver: SqlDriver) {
      driver.execute(null, """
          |CREATE INDEX idx_comicProjects_updateTime ON comicProjects(updateTime)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_comicProjects_status ON comicProjects(status)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_comicImages_projectId ON comicImages(projectId)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_comicImages_status ON comicImages(status)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX idx_comicImages_index ON comicImages(`index`)
          """.trimMargin(), 0)
    }

    // Applies every step whose boundary falls between the two versions: a block runs when
    // oldVersion is at or below its starting version and newVersion is above it. For 10 to 13 all
    // three blocks run in order; for 11 to 12 only the detailText block runs. Blocks run in
    // ascending order, and the version 11 block relies on that, since transFavorite must exist
    // first.
    private fun migrateInternal(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.Value<Unit> {
      // Moves data from the table_* tables to the new names: create the new tables, copy the rows,
      // drop the old tables, then add ttsConf and the trigger.
      if (oldVersion <= 10L && newVersion > 10L) {
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS chatHistory (
            |    id TEXT PRIMARY KEY NOT NULL,
            |    botId INTEGER NOT NULL,
            |    conversationId TEXT NOT NULL,
            |    sender TEXT NOT NULL,
            |    content TEXT NOT NULL,
            |    type INTEGER NOT NULL,
            |    error TEXT,
            |    timestamp INTEGER NOT NULL
            |)
            """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS drafts (
            |    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
            |    content TEXT NOT NULL,
            |    timestamp INTEGER NOT NULL,
            |    remark TEXT NOT NULL DEFAULT ''
            |)
            """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS plugin (
            |    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
            |    fileName TEXT NOT NULL,
            |    code TEXT NOT NULL,
            |    author TEXT NOT NULL,
            |    version INTEGER NOT NULL,
            |    description TEXT NOT NULL,
            |    enabled INTEGER NOT NULL,
            |    minSupportVersion INTEGER NOT NULL DEFAULT 2,
            |    maxSupportVersion INTEGER NOT NULL DEFAULT 999,
            |    targetSupportVersion INTEGER NOT NULL,
            |    isOffline INTEGER NOT NULL,
            |    debugMode INTEGER NOT NULL,
            |    supportLanguages TEXT NOT NULL
            |)
            """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS longTextTransTasks (
            |    id TEXT PRIMARY KEY NOT NULL,
            |    chatBotId INTEGER NOT NULL,
            |    sourceText TEXT NOT NULL,
            |    resultText TEXT NOT NULL,
            |    prompt TEXT NOT NULL,
            |    allCorpus TEXT NOT NULL,
            |    sourceTextSegments TEXT NOT NULL,
            |    resultTextSegments TEXT NOT NULL,
            |    translatedLength INTEGER NOT NULL,
            |    remark TEXT NOT NULL DEFAULT '',
            |    createTime INTEGER NOT NULL DEFAULT 0,
            |    updateTime INTEGER NOT NULL DEFAULT 0
            |)
            """.trimMargin(), 0)
        // Created without detailText; the version 11 block right after this one adds it, so an
        // upgrade from 10 or below ends with the same columns as create.
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS transFavorite (
            |    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
            |    sourceString TEXT NOT NULL,
            |    resultText TEXT NOT NULL,
            |    sourceLanguageId INTEGER NOT NULL DEFAULT 0,
            |    targetLanguageId INTEGER NOT NULL DEFAULT 0,
            |    engineName TEXT NOT NULL DEFAULT '未知引擎',
            |    time INTEGER NOT NULL
            |)
            """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS transHistory (
            |    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
            |    sourceString TEXT NOT NULL,
            |    sourceLanguageId INTEGER NOT NULL DEFAULT 0,
            |    targetLanguageId INTEGER NOT NULL DEFAULT 0,
            |    engineNames TEXT NOT NULL DEFAULT '[]',
            |    time INTEGER NOT NULL
            |)
            """.trimMargin(), 0)
        // SELECT * copies columns by position, so each old table needs the same number and order
        // of columns as its new counterpart. OR IGNORE skips any row whose key is already present
        // instead of aborting the whole statement.
        driver.execute(null, """
            |INSERT OR IGNORE INTO transHistory       SELECT * FROM table_trans_history
            """.trimMargin(), 0)
        driver.execute(null, """
            |INSERT OR IGNORE INTO transFavorite      SELECT * FROM table_trans_favorite
            """.trimMargin(), 0)
        driver.execute(null, """
            |INSERT OR IGNORE INTO longTextTransTasks SELECT * FROM table_long_text_trans_tasks
            """.trimMargin(), 0)
        driver.execute(null, """
            |INSERT OR IGNORE INTO plugin             SELECT * FROM table_js
            """.trimMargin(), 0)
        driver.execute(null, """
            |INSERT OR IGNORE INTO drafts             SELECT * FROM table_drafts
            """.trimMargin(), 0)
        driver.execute(null, """
            |INSERT OR IGNORE INTO chatHistory        SELECT * FROM table_chat_history
            """.trimMargin(), 0)
        // The drops come after all six copies, so a copy that throws stops before any old table is
        // removed; IF EXISTS lets a drop pass when that old table is absent.
        driver.execute(null, "DROP TABLE IF EXISTS table_trans_history", 0)
        driver.execute(null, "DROP TABLE IF EXISTS table_trans_favorite", 0)
        driver.execute(null, "DROP TABLE IF EXISTS table_long_text_trans_tasks", 0)
        driver.execute(null, "DROP TABLE IF EXISTS table_js", 0)
        driver.execute(null, "DROP TABLE IF EXISTS table_drafts", 0)
        driver.execute(null, "DROP TABLE IF EXISTS table_chat_history", 0)
        // No rows are copied into ttsConf; it starts empty.
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS ttsConf (
            |    id INTEGER PRIMARY KEY AUTOINCREMENT,
            |    language INTEGER NOT NULL,
            |    ttsProviderId TEXT NOT NULL,
            |    speaker TEXT DEFAULT '{}' NOT NULL,
            |    extraConf TEXT DEFAULT '{}' NOT NULL
            |)
            """.trimMargin(), 0)
        // Created after the copies; being an UPDATE trigger it does not fire on inserts, so copied
        // updateTime values stay as they were.
        createLongTransTasksTrigger(driver)
      }
      // ADD COLUMN gives existing rows the default empty text, and the column stays nullable,
      // matching create.
      if (oldVersion <= 11L && newVersion > 11L) {
        driver.execute(null, """
            |ALTER TABLE transFavorite ADD COLUMN detailText TEXT DEFAULT ''
            """.trimMargin(), 0)
      }
      // Adds the comic tables and then their indexes; the indexes come last because they need the
      // tables to exist.
      if (oldVersion <= 12L && newVersion > 12L) {
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS comicProjects (
            |    id TEXT PRIMARY KEY NOT NULL,
            |    name TEXT NOT NULL,
            |    sourceLanguageId INTEGER NOT NULL,
            |    targetLanguageId INTEGER NOT NULL,
            |    imageUris TEXT NOT NULL, -- JSON array of strings
            |    createTime INTEGER NOT NULL,
            |    updateTime INTEGER NOT NULL,
            |    completedCount INTEGER NOT NULL DEFAULT 0,
            |    totalCount INTEGER NOT NULL,
            |    status TEXT NOT NULL DEFAULT 'PENDING'
            |)
            """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS comicImages (
            |    id TEXT PRIMARY KEY NOT NULL,
            |    projectId TEXT NOT NULL,
            |    originalUri TEXT NOT NULL,
            |    translatedUri TEXT,
            |    `index` INTEGER NOT NULL,
            |    status TEXT NOT NULL DEFAULT 'PENDING',
            |    progress REAL NOT NULL DEFAULT 0.0,
            |    errorMessage TEXT,
            |    createTime INTEGER NOT NULL,
            |    updateTime INTEGER NOT NULL,
            |    originalWidth INTEGER NOT NULL DEFAULT 0,
            |    originalHeight INTEGER NOT NULL DEFAULT 0,
            |    translatedWidth INTEGER NOT NULL DEFAULT 0,
            |    translatedHeight INTEGER NOT NULL DEFAULT 0,
            |    FOREIGN KEY (projectId) REFERENCES comicProjects(id) ON DELETE CASCADE
            |)
            """.trimMargin(), 0)
        createComicIndexes(driver)
      }
      return QueryResult.Unit
    }

    // Callbacks outside the range from oldVersion up to, but not including, newVersion are
    // dropped, and the rest run in ascending afterVersion order. Example: going from 10 to 13 with
    // one callback at 11 runs migrateInternal(10, 12), then the callback, then migrateInternal(12,
    // 13).
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
      // Tracks how far the schema has been brought so far; each later migrateInternal call starts
      // from here.
      var lastVersion: Long = oldVersion
      // Migrate step by step, running each callback right after the version it is attached to
      callbacks.filter { it.afterVersion >= oldVersion && it.afterVersion < newVersion }.sortedBy {
          it.afterVersion }.forEach { callback ->
        Schema.migrateInternal(driver, lastVersion, callback.afterVersion + 1)
        callback.block(driver)
        lastVersion = callback.afterVersion + 1
      }
      // Covers the steps after the last callback, or the whole range when no callback applies;
      // when lastVersion already equals newVersion, nothing more runs.
      if (lastVersion < newVersion) {
        migrateInternal(driver, lastVersion, newVersion)
      }
      return QueryResult.Unit
    }
  }
}
