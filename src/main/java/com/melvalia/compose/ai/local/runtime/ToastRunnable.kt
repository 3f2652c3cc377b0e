/*
 * Shows a toast when run: a short one only for Toast.LENGTH_SHORT, and a long one for any other
 * length value.
 */
package com.melvalia.compose.ai.local.runtime

import android.widget.Toast
import com.hjq.toast.Toaster

private class ToastRunnable(
    private val length: Int,
    private val message: CharSequence,
) : Runnable {
    override fun run() {
        if (length == Toast.LENGTH_SHORT) Toaster.showShort(message) else Toaster.showLong(message)
    }
}
