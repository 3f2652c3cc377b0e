package com.melvalia.translation.helper

import com.melvalia.translation.helper.handler.toastOnUi
import com.melvalia.translation.kmp.appCtx

/** Shows this text as a short toast, from any thread. */
fun String.toast() = appCtx.toastOnUi(this)
