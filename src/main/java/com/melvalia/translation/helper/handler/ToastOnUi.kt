package com.melvalia.translation.helper.handler

import android.content.Context
import android.widget.Toast
import com.hjq.toast.Toaster

// Shows the toast right away on the main thread, otherwise posts it to the main handler
@Suppress("NOTHING_TO_INLINE")
inline fun Context.toastOnUi(message: CharSequence, length: Int = Toast.LENGTH_SHORT) {
    // Any length other than LENGTH_SHORT, including LENGTH_LONG or an unexpected value, falls
    // through to the long toast.
    if (mainThread == Thread.currentThread()) {
        // Toaster shows the text; Toast is used only for its length constants.
        if(length== Toast.LENGTH_SHORT){
            Toaster.showShort(message)
        }else{
            Toaster.showLong(message)
        }
    } else {
        // The message is captured by the posted lambda, so it is shown later from the main looper,
        // not on the calling thread.
        mainHandler.post{
            if(length== Toast.LENGTH_SHORT){
                Toaster.showShort(message)
            }else{
                Toaster.showLong(message)
            }
        }
    }
}
