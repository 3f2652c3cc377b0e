package com.melvalia.translation.database

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

/**
 * Transactions run on [driver]; [ttsConfAdapter] converts the language column.
 */
public class TTSConfQueries(
  driver: SqlDriver,
  private val ttsConfAdapter: TtsConf.Adapter,
) : TransacterImpl(driver)
