package com.melvalia.translation.translate.ui.comic

import android.widget.Toast
import com.hjq.toast.Toaster

/**
 * Builds a deferred toast; LENGTH_SHORT shows it short, any other value shows it long.
 */
fun ComicCheckQuotaToast2(
    length: Int,
    message: CharSequence,
) = Runnable {
    when (length) {
        Toast.LENGTH_SHORT -> {
            Toaster.showShort(message)
        }
        else -> {
            Toaster.showLong(message)
        }
    }
}
