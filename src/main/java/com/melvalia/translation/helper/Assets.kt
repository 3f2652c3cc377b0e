package com.melvalia.translation.helper

import com.melvalia.translation.kmp.appCtx
import io.github.skeptick.libres.strings.getCurrentLanguageCode

/** The text of the asset [name] in the current language: `<code>/<name>` when there is one, else [name]. */
fun assetsStringLocalized(name: String): String {
    val assets = appCtx.assets
    val localized = "${getCurrentLanguageCode()}/$name"
    // The language folder's listing is checked first, so a missing translation falls back to the
    // plain asset.
    val path = if (assets.list(getCurrentLanguageCode())?.contains(name) == true) localized else name
    return assets.open(path).bufferedReader().use { it.readText() }
}
