/*
 * Orders installed runtimes by descending runtimeVersionCode, so sorting with it puts the newest
 * installed runtime first.
 */
package com.melvalia.compose.ai.local.runtime

private class InstalledRuntimeComparator : Comparator<LocalLlamaRuntimeManager.InstalledRuntime> {
    override fun compare(
        left: LocalLlamaRuntimeManager.InstalledRuntime,
        right: LocalLlamaRuntimeManager.InstalledRuntime,
    ): Int =
        compareValues(right.runtimeVersionCode, left.runtimeVersionCode)
}
