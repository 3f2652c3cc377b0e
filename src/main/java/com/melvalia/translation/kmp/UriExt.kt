package com.melvalia.translation.kmp

import com.eygraber.uri.Uri
import java.io.File

/**
 * File URIs and scheme-less paths open directly; any other URI goes through the content resolver.
 */
private fun Uri.openStream() =
    if (scheme == null || scheme == "file") File(path!!).inputStream()
    else appCtx.contentResolver.openInputStream(android.net.Uri.parse(toString()))!!

fun Uri.readText(): String = openStream().bufferedReader().use { it.readText() }

fun Uri.displayName(): String? = lastPathSegment
