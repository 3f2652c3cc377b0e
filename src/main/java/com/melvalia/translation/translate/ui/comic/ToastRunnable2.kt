/*
 * Wraps a Toaster message in a Runnable so it can run later.
 */
package com.melvalia.translation.translate.ui.comic

import android.widget.Toast
import com.hjq.toast.Toaster

class ToastRunnable2(private val length : Int, private val message : CharSequence) : Runnable {
    override fun run() {
        // Only LENGTH_SHORT gives a short toast, and every other value gives a long one.
        if (length == Toast.LENGTH_SHORT) Toaster.showShort(message)
        else Toaster.showLong(message)
    }
}
