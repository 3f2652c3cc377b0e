package com.melvalia.translation.kmp

import android.content.Context

/**
 * Throws until appCtx is set, as any read of an unset lateinit does.
 */
fun getAppCtx(): Context = appCtx
