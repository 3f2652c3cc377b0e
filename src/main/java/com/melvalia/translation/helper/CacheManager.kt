package com.melvalia.translation.helper

import com.melvalia.translation.kmp.appCtx
import java.io.File

object CacheManager {
    /**
     * Read from the context on each access, so appCtx must be set first.
     */
    val fileDir: File get() = appCtx.filesDir
}
