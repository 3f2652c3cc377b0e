package com.melvalia.translation.database

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

/**
 * Transactions run on [driver]; [transFavoriteAdapter] converts the language ids.
 */
public class TransFavoriteQueries(
  driver: SqlDriver,
  private val transFavoriteAdapter: TransFavorite.Adapter,
) : TransacterImpl(driver)
