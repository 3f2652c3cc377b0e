package com.melvalia.translation.helper

import kotlinx.serialization.json.Json

object JsonX {
    /** Reads replies and files that carry more keys than the classes declare. */
    val formatter = Json {
        ignoreUnknownKeys = true
        // Null or unknown enum values take the property's default instead of failing.
        coerceInputValues = true
        isLenient = true
    }
}
