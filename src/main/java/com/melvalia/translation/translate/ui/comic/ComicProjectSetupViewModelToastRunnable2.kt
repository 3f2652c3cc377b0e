/*
 * A Runnable that shows message as a short toast when length equals Toast.LENGTH_SHORT, and as a
 * long toast for any other value.
 */
package com.melvalia.translation.translate.ui.comic

import android.widget.Toast
import com.hjq.toast.Toaster

class ComicProjectSetupViewModelToastRunnable2 (private val length: Int, private val message: CharSequence): Runnable{
    override fun run() {
        if (length == Toast.LENGTH_SHORT) {
            Toaster.showShort(message)
        } else {
            Toaster.showLong(message)
        }
    }
}
