package com.melvalia.translation.translate.ui.comic

import com.hjq.toast.Toaster

/**
 * Builds a deferred toast; a length of 0 shows it short, any other value shows it long.
 */
fun ComicStartImageToast1(
    length: Int,
    message: CharSequence,
) = Runnable {
    when (length) {
        0 -> {
            Toaster.showShort(message)
        }
        else -> {
            Toaster.showLong(message)
        }
    }
}
