package com.melvalia.translation.database

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

/**
 * Transactions run on [driver]; [draftsAdapter] converts each row's id.
 */
public class DraftsQueries(
  driver: SqlDriver,
  private val draftsAdapter: Drafts.Adapter,
) : TransacterImpl(driver)
