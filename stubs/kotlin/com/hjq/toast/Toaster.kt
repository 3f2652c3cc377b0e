// Stand-in for the Toaster library (com.hjq.toast), which no registry serves: shows a plain Android Toast.
package com.hjq.toast

import android.app.Application
import android.widget.Toast

object Toaster {
    private lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }

    fun showShort(text: CharSequence) = Toast.makeText(application, text, Toast.LENGTH_SHORT).show()

    fun showLong(text: CharSequence) = Toast.makeText(application, text, Toast.LENGTH_LONG).show()
}
