package com.melvalia.translation.database

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

/**
 * Transactions run on [driver]; [pluginAdapter] converts the plugin columns.
 */
public class JsQueries(
  driver: SqlDriver,
  private val pluginAdapter: Plugin.Adapter,
) : TransacterImpl(driver)
