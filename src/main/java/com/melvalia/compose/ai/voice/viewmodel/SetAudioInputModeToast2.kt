package com.melvalia.compose.ai.voice.viewmodel

import com.hjq.toast.Toaster

class SetAudioInputModeToast2(private val length: Int, private val message: CharSequence) :
    Runnable {
    override fun run() {
        // Length 0 shows a short toast; any other value shows a long one.
        if (length == 0) {
            Toaster.showShort(message)
        } else {
            Toaster.showLong(message)
        }
    }
}
