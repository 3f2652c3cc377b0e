package com.melvalia.translation.kmp

import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder

typealias NavController = androidx.navigation.NavController

/**
 * Passes the builder straight to the AndroidX navOptions.
 */
fun navOptions(optionsBuilder: NavOptionsBuilder.() -> Unit): NavOptions = androidx.navigation.navOptions(optionsBuilder)
