package com.melvalia.translation.helper

import android.util.Log

object Logger {
    /**
     * Each level forwards to android.util.Log with the same tag and message.
     */
    fun d(tag: String, msg: String) = Log.d(tag, msg)
    fun i(tag: String, msg: String) = Log.i(tag, msg)
    fun w(tag: String, msg: String, tr: Throwable? = null) = Log.w(tag, msg, tr)
    fun e(tag: String, msg: String, tr: Throwable? = null) = Log.e(tag, msg, tr)
}
