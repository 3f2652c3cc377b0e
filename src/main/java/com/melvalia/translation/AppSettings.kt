/*
 * Creates one AppSettings instance shared across the app through this top-level property.
 */
package com.melvalia.translation

import com.melvalia.translation.bean.AppSettings

val appSettings = AppSettings()
