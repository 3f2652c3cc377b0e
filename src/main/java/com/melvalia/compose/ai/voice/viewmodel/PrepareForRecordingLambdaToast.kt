package com.melvalia.compose.ai.voice.viewmodel

import android.widget.Toast
import com.hjq.toast.Toaster

class PrepareForRecordingLambdaToast(private val length: Int, private val message: CharSequence) :
    Runnable {
    override fun run() {
        // LENGTH_SHORT shows a short toast; any other value shows a long one.
        if (length == Toast.LENGTH_SHORT) {
            Toaster.showShort(message)
        } else {
            Toaster.showLong(message)
        }
    }
}
