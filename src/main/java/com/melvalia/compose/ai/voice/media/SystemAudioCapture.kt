package com.melvalia.compose.ai.voice.media

import android.app.Service
import android.content.Intent
import android.media.projection.MediaProjection
import android.os.Build
import android.os.IBinder
import com.melvalia.translation.kmp.appCtx

/** Holds the screen projection that system audio capture records from, as a foreground service. */
class SystemAudioCaptureService : Service() {
    /**
     * The service is only started and stopped, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /** The projection the user granted; none is granted on this host. */
        private var projection: MediaProjection? = null

        fun hasProjection(): Boolean = projection != null

        fun currentProjection(): MediaProjection? = projection

        /**
         * Without a projection this still stops the service.
         */
        fun stop() {
            // The projection is stopped before it is dropped, ending any capture from it.
            projection?.stop()
            projection = null
            appCtx.stopService(Intent(appCtx, SystemAudioCaptureService::class.java))
        }
    }
}

object SystemAudioPermissionController {
    /** System audio capture needs Android 10. */
    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
