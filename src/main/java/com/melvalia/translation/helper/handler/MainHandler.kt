package com.melvalia.translation.helper.handler

import android.os.Handler
import android.os.Looper

/**
 * Created on first use; it posts to the main looper from any thread.
 */
val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

val mainThread: Thread get() = Looper.getMainLooper().thread
