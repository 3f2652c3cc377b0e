/*
 * Defers showing a Toaster message until something runs this Runnable.
 */
package com.melvalia.translation.translate.ui.comic

import android.widget.Toast
import com.hjq.toast.Toaster

class ToastRunnable(private val length : Int, private val message : CharSequence) : Runnable {
    override fun run() {
        // Any length other than LENGTH_SHORT shows a long toast.
        if (length == Toast.LENGTH_SHORT) Toaster.showShort(message)
        else Toaster.showLong(message)
    }
}
