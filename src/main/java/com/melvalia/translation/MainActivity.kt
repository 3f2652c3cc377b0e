/*
 * The only activity shown here; in onCreate, after the super call, its whole UI becomes the
 * AppNavHost composable.
 */
package com.melvalia.translation

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import com.melvalia.translation.ui.AppNavHost

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AppNavHost() }
    }
}
