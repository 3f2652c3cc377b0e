package com.melvalia.translation.kmp

import android.content.Context

/** The application's context; the Application sets it first thing at start. */
lateinit var appCtx: Context
