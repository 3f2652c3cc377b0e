/*
 * Holds fixed build settings for a non-debug Release build of the "cn" flavor, keeping version
 * fields private.
 */
package com.melvalia.translation.translate

object BuildConfig {
    val DEBUG: Boolean = false
    val FLAVOR: String = "cn"
    private val VERSION_NAME: String = "3.0.0"
    private val VERSION_CODE: Int = 72
    val BUILD_TYPE: String = "Release"

    private val MAGIC_KEY: String = "FunnyTrans"
}
