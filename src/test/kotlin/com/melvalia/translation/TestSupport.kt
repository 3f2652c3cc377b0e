package com.melvalia.translation

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import standin.AiServerStandIn

/** Runs the main looper until [condition] holds, failing after [timeoutMs]. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Pending main-looper work runs before each check, so posted callbacks can make the
        // condition true.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The condition gets one last check after the deadline passes, before the test fails.
        if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMs ms")
        // A 20 ms pause lets background threads progress between checks.
        Thread.sleep(20)
    }
}

/** Starts the AI server stand-in and points the app at it. */
fun startServer(): AiServerStandIn = AiServerStandIn().also { System.setProperty("translation.server", it.baseUrl) }

/** Gives Robolectric's device this machine's ABI, so native code is picked for it. */
fun useHostAbi() = ShadowBuild.setSupportedAbis(arrayOf(if (System.getProperty("os.arch") == "aarch64") "arm64-v8a" else "x86_64"))
