/*
 * At app start, sets appCtx first so code run later can use it, then initializes the toast library
 * and opens translation.db in filesDir as appDB.
 */
package com.melvalia.translation

import android.app.Application
import com.hjq.toast.Toaster
import com.melvalia.translation.kmp.appCtx
import com.melvalia.translation.translate.database.appDB
import com.melvalia.translation.translate.database.openAppDatabase
import java.io.File

class TranslationApp : Application() {
    override fun onCreate() {
        super.onCreate()
        appCtx = this
        Toaster.init(this)
        appDB = openAppDatabase(File(filesDir, "translation.db"))
    }
}
