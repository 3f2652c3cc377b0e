package com.melvalia.translation.llama_cpp

import com.melvalia.translation.llama_cpp.internal.AndroidLlamaCppEngine

object LlamaCpp {
    /**
     * Created on first use, then shared by every caller.
     */
    private val engine: LlamaCppEngine by lazy { AndroidLlamaCppEngine() }

    /** The app's one engine: a process loads one runtime. */
    fun engine(): LlamaCppEngine = engine
}
