/*
 * Starts the capture manager with a new overlay view model when the service is created, closes it
 * when the service is destroyed, and refuses binding.
 */
package com.melvalia.translation.translate.ui.floatwindow

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.melvalia.translation.translate.utils.FloatScreenCaptureManager

/** Keeps the float window over other apps while it runs. */
class FloatWindowService : Service() {
    override fun onCreate() {
        super.onCreate()
        FloatScreenCaptureManager.start(ScreenTranslateOverlayViewModel())
    }

    override fun onDestroy() {
        FloatScreenCaptureManager.close()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
