package com.melvalia.translation

import android.app.Application
import com.hjq.toast.Toaster
import com.melvalia.translation.kmp.appCtx

class TranslationApp : Application() {
    override fun onCreate() {
        super.onCreate()
        appCtx = this
        Toaster.init(this)
    }
}
