/*
 * Builds the app database from a SQLite file; the result is meant to be stored in appDB, which
 * throws if read before it is assigned because it is lateinit. The driver is handed the schema, so
 * it creates or upgrades the file on open. Each table's adapter then converts between column
 * values and Kotlin types: Int, Float, Boolean, enums, and JSON-encoded lists or objects.
 */
package com.melvalia.translation.translate.database

import app.cash.sqldelight.EnumColumnAdapter
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.melvalia.translation.bean.EditablePrompt
import com.melvalia.translation.database.BooleanColumnAdapter
import com.melvalia.translation.database.ChatHistory
import com.melvalia.translation.database.ComicImages
import com.melvalia.translation.database.ComicProjects
import com.melvalia.translation.database.Drafts
import com.melvalia.translation.database.FloatColumnAdapter
import com.melvalia.translation.database.IntColumnAdapter
import com.melvalia.translation.database.JsonColumnAdapter
import com.melvalia.translation.database.LongTextTransTasks
import com.melvalia.translation.database.Plugin
import com.melvalia.translation.database.TransFavorite
import com.melvalia.translation.database.TransHistory
import com.melvalia.translation.database.TtsConf
import java.io.File
import java.util.Properties
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer

/** The app's database; the Application opens it at start. */
lateinit var appDB: Database

/**
 * Opens the database in [file] with foreign keys on (a comic project's images go with it), creating
 * it or migrating it to the current schema version.
 */
fun openAppDatabase(file: File): Database {
    // Registers this class loader's sqlite driver; a host with several loaders registers only the first.
    Class.forName("org.sqlite.JDBC")
    // The URL is built from the absolute path, so the file opened does not depend on the process's
    // working directory.
    val driver = JdbcSqliteDriver(
        "jdbc:sqlite:${file.absolutePath}",
        Properties().apply { put("foreign_keys", "true") },
        Database.Schema,
    )
    // One adapter instance is shared by every column that holds a list of strings; the lists are
    // stored as JSON text.
    val strings = JsonColumnAdapter(ListSerializer(String.serializer()))
    val ints = JsonColumnAdapter(ListSerializer(Int.serializer()))
    // Adapter arguments are positional, so each one must match the type of the column at that
    // position, and the tables must follow the parameter order of Database.invoke.
    return Database(
        driver,
        ChatHistory.Adapter(IntColumnAdapter, IntColumnAdapter),
        ComicImages.Adapter(
            IntColumnAdapter, EnumColumnAdapter(), FloatColumnAdapter,
            IntColumnAdapter, IntColumnAdapter, IntColumnAdapter, IntColumnAdapter,
        ),
        ComicProjects.Adapter(
            IntColumnAdapter, IntColumnAdapter, strings, IntColumnAdapter, IntColumnAdapter, EnumColumnAdapter(),
        ),
        Drafts.Adapter(IntColumnAdapter),
        LongTextTransTasks.Adapter(
            IntColumnAdapter,
            JsonColumnAdapter(EditablePrompt.serializer()),
            JsonColumnAdapter(ListSerializer(PairSerializer(String.serializer(), String.serializer()))),
            ints,
            ints,
            IntColumnAdapter,
        ),
        Plugin.Adapter(
            IntColumnAdapter, IntColumnAdapter, BooleanColumnAdapter, IntColumnAdapter, IntColumnAdapter,
            IntColumnAdapter, BooleanColumnAdapter, BooleanColumnAdapter, strings,
        ),
        TransFavorite.Adapter(IntColumnAdapter, IntColumnAdapter),
        TransHistory.Adapter(IntColumnAdapter, IntColumnAdapter, strings),
        TtsConf.Adapter(IntColumnAdapter),
    )
}
