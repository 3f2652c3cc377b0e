package com.melvalia.translation.translate.database

import com.melvalia.translation.bean.EditablePrompt
import com.melvalia.translation.database.ChatHistory
import com.melvalia.translation.database.ComicImages
import com.melvalia.translation.database.ComicProjects
import com.melvalia.translation.database.LongTextTransTasks
import com.melvalia.translation.database.TransHistory
import com.melvalia.translation.translate.ui.comic.data.ImageStatus
import com.melvalia.translation.translate.ui.comic.data.ProjectStatus
import java.io.File
import java.sql.DriverManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class AppDatabaseTest {
    /**
     * The annotation targets the getter so JUnit sees the rule, and TemporaryFolder makes and
     * deletes a fresh directory around each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Lazy because TemporaryFolder's root only exists once the rule has run, which is after the
     * test instance is constructed.
     */
    private val file by lazy { File(folder.root, "app.db") }
    /**
     * Opening, and with it any migration, is deferred to the first access, after a test's raw sql
     * setup.
     */
    private val db by lazy { openAppDatabase(file) }

    /**
     * All statements run in the given order on one statement object, and `use` closes both it and
     * the connection.
     */
    private fun sql(vararg statements: String) = DriverManager.getConnection("jdbc:sqlite:$file").use { connection ->
        connection.createStatement().use { statement -> statements.forEach(statement::execute) }
    }

    /**
     * user_version is the schema version SQLite keeps in the file header, which the app's opening
     * code reads and sets.
     */
    private fun userVersion() = DriverManager.getConnection("jdbc:sqlite:$file").use { connection ->
        connection.createStatement().executeQuery("PRAGMA user_version").getLong(1)
    }

    /**
     * Only id and updateTime vary, and allCorpus holds one pair so the round trip of that list
     * column can be checked after updates.
     */
    private fun task(id: String, updateTime: Long) = LongTextTransTasks(
        id, 31, "source $id", "", EditablePrompt("p"), listOf("a" to "b"), listOf(1), listOf(), 0, "", 1, updateTime,
    )

    @Test
    fun newDatabaseIsCreatedAtTheCurrentVersion() {
        // Any query forces the lazy open, and countHistory is used only to trigger creation.
        db.transHistoryQueries.countHistory().executeAsOne()
        assertEquals(13L, userVersion())
    }

    @Test
    fun version10DatabaseMigratesAndKeepsItsRows() {
        // Writes the old `table_`-prefixed tables with one history row and one chat row, then
        // stamps version 10 so the first db access migrates them.
        sql(
            "CREATE TABLE table_trans_history (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, sourceString TEXT NOT NULL, sourceLanguageId INTEGER NOT NULL DEFAULT 0, targetLanguageId INTEGER NOT NULL DEFAULT 0, engineNames TEXT NOT NULL DEFAULT '[]', time INTEGER NOT NULL)",
            "CREATE TABLE table_trans_favorite (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, sourceString TEXT NOT NULL, resultText TEXT NOT NULL, sourceLanguageId INTEGER NOT NULL DEFAULT 0, targetLanguageId INTEGER NOT NULL DEFAULT 0, engineName TEXT NOT NULL DEFAULT '', time INTEGER NOT NULL)",
            "CREATE TABLE table_long_text_trans_tasks (id TEXT PRIMARY KEY NOT NULL, chatBotId INTEGER NOT NULL, sourceText TEXT NOT NULL, resultText TEXT NOT NULL, prompt TEXT NOT NULL, allCorpus TEXT NOT NULL, sourceTextSegments TEXT NOT NULL, resultTextSegments TEXT NOT NULL, translatedLength INTEGER NOT NULL, remark TEXT NOT NULL DEFAULT '', createTime INTEGER NOT NULL DEFAULT 0, updateTime INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE table_js (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, fileName TEXT NOT NULL, code TEXT NOT NULL, author TEXT NOT NULL, version INTEGER NOT NULL, description TEXT NOT NULL, enabled INTEGER NOT NULL, minSupportVersion INTEGER NOT NULL DEFAULT 2, maxSupportVersion INTEGER NOT NULL DEFAULT 999, targetSupportVersion INTEGER NOT NULL, isOffline INTEGER NOT NULL, debugMode INTEGER NOT NULL, supportLanguages TEXT NOT NULL)",
            "CREATE TABLE table_drafts (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, content TEXT NOT NULL, timestamp INTEGER NOT NULL, remark TEXT NOT NULL DEFAULT '')",
            "CREATE TABLE table_chat_history (id TEXT PRIMARY KEY NOT NULL, botId INTEGER NOT NULL, conversationId TEXT NOT NULL, sender TEXT NOT NULL, content TEXT NOT NULL, type INTEGER NOT NULL, error TEXT, timestamp INTEGER NOT NULL)",
            "INSERT INTO table_trans_history VALUES (7, 'hello', 1, 2, '[\"google\"]', 100)",
            "INSERT INTO table_chat_history VALUES ('m1', 3, 'c1', 'Bot', 'hi', 0, NULL, 5)",
            "PRAGMA user_version = 10",
        )
        // The migrated row keeps id 7, and its engineNames text `["google"]` comes back as
        // listOf("google").
        assertEquals(listOf(TransHistory(7, "hello", 1, 2, listOf("google"), 100)),
            db.transHistoryQueries.queryAllPaging(10, 0).executeAsList())
        assertEquals(listOf("hi"), db.chatHistoryQueries.getMessagesByConversationId("c1").executeAsList().map { it.content })
        assertEquals(13L, userVersion())
        // In LIKE, `_` matches any single character, so a count of 0 means no table named "table"
        // plus at least one more character survives migration.
        DriverManager.getConnection("jdbc:sqlite:$file").use { connection ->
            val rs = connection.createStatement().executeQuery("SELECT COUNT(*) FROM sqlite_master WHERE name LIKE 'table_%'")
            assertEquals(0, rs.getInt(1))
        }
    }

    @Test
    fun translationHistoryListsTheNewestEntryPerText() {
        val queries = db.transHistoryQueries
        // "a" is inserted twice, at times 10 and 30, to test collapsing per text.
        listOf("a" to 10L, "b" to 20L, "a" to 30L).forEach { (text, time) ->
            queries.insertTransHistory(TransHistory(0, text, 1, 2, listOf("e"), time))
        }
        // One row per sourceString, with its newest time, ordered newest first: ("a", 30) then
        // ("b", 20); three inserted rows yield a count of 2.
        assertEquals(listOf("a" to 30L, "b" to 20L), queries.queryAllPaging(10, 0).executeAsList().map { it.sourceString to it.time })
        assertEquals(2L, queries.countHistory().executeAsOne())
        // Both bounds are inclusive, since 20 and 30 are each returned, and sorting means the
        // order is not asserted.
        assertEquals(listOf(20L, 30L), queries.queryAllBetween(20, 30).executeAsList().map { it.time }.sorted())
        // Deleting by content removes both "a" rows, leaving only "b".
        queries.deleteTransHistoryByContent("a")
        assertEquals(listOf("b"), queries.queryAllPaging(10, 0).executeAsList().map { it.sourceString })
        queries.clearAll()
        assertEquals(0L, queries.countHistory().executeAsOne())
    }

    @Test
    fun chatHistoryIsKeptPerConversation() {
        val queries = db.chatHistoryQueries
        queries.insert(ChatHistory("1", 3, "c1", "User", "hi", 0, null, 1))
        queries.insert(ChatHistory("2", 3, "c1", "Bot", "hello", 0, null, 2))
        queries.insert(ChatHistory("3", 3, "c2", "User", "other", 0, null, 3))
        // Compared as a set, since message order is not part of this check.
        assertEquals(setOf("1", "2"), queries.getMessagesByConversationId("c1").executeAsList().map { it.id }.toSet())
        queries.delete("1")
        assertEquals(listOf("2"), queries.getMessagesByConversationId("c1").executeAsList().map { it.id })
        queries.clearMessagesByConversationId("c1")
        assertTrue(queries.getMessagesByConversationId("c1").executeAsList().isEmpty())
        // Clearing c1 leaves c2's single message in place.
        assertEquals(1, queries.getMessagesByConversationId("c2").executeAsList().size)
    }

    @Test
    fun longTextTasksAreStoredUpdatedAndListedNewestFirst() {
        val queries = db.longTextTransTasksQueries
        queries.insert(task("old", 1))
        queries.insert(task("new", 2))
        // An upsert with an existing id replaces the row, so "new" gets resultText "done" and
        // updateTime 3.
        queries.upsert(task("new", 3).copy(resultText = "done"))
        assertEquals("done", queries.getById("new").executeAsOne().resultText)
        // getAllMini orders by updateTime descending: "new" (3) before "old" (1).
        assertEquals(listOf("new", "old"), queries.getAllMini().executeAsList().map { it.id })
        // An update of the text stamps updateTime with now, so the task moves to the top.
        queries.updateRemark("edited", "old")
        val mini = queries.getAllMini().executeAsList()
        assertEquals("old", mini.first().id)
        // The stored time was 1, so a value above 10^12 shows that a current epoch-millisecond
        // time was written.
        assertTrue(mini.first().updateTime > 1_000_000_000_000L)
        // allCorpus still decodes to the original pair after the remark update.
        assertEquals(listOf("a" to "b"), queries.getById("old").executeAsOne().allCorpus)
        queries.deleteById("old")
        assertNull(queries.getById("old").executeAsOneOrNull())
    }

    @Test
    fun comicDaoKeepsProjectsAndImagesTogether() {
        val dao = getComicTransDao(db)
        dao.upsertProject(ComicProjects("p", "Comic", 3, 1, listOf("a.png"), 1, 1, 0, 1, ProjectStatus.PENDING))
        dao.insertImage(ComicImages("i", "p", "a.png", null, 0, ImageStatus.PENDING, 0f, null, 1, 1, 10, 20, 0, 0))
        // Arguments are the result fields first and the image id last.
        dao.updateImageResult("t.png", ImageStatus.COMPLETED, 30, 40, "i")
        dao.updateProjectProgress(1, projectId = "p")
        dao.updateProjectName(name = "Renamed", id = "p")
        // Reads back through db.getComicTransDao(), so the writes made via getComicTransDao(db)
        // are visible there too.
        val image = db.getComicTransDao().getImagesByProjectId("p").single()
        // The image was inserted with progress 0f, and after updateImageResult it reads 1f along
        // with the new uri and size.
        assertEquals(listOf("t.png", 30, 40, 1f), listOf(image.translatedUri, image.translatedWidth, image.translatedHeight, image.progress))
        assertEquals(1, dao.getImageCountByStatus(ImageStatus.COMPLETED, "p"))
        // completedCount is 1 from updateProjectProgress(1), and the rename is kept.
        assertEquals("Renamed" to 1, dao.getProjectById("p")!!.let { it.name to it.completedCount })
        dao.updateImageError("boom", "i")
        assertEquals(ImageStatus.ERROR, dao.getImagesByProjectId("p").single().status)
        dao.deleteProject("p")
        assertEquals(0L, dao.getProjectCount())
        // Deleting the project also leaves no images counted for it.
        assertEquals(0, dao.getTotalImageCount("p"))
    }
}
