package com.melvalia.compose.ai.local.runtime

import com.melvalia.translation.AppConfig
import com.melvalia.translation.helper.JsonX
import com.melvalia.translation.helper.dataSaverUtils
import com.melvalia.translation.network.OkHttpUtils
import com.melvalia.translation.network.ServiceCreator

private fun fetchRemoteRuntimeInfo(
    currentRuntimeVersionCode: Int,
    abi: String,
): LocalLlamaRuntimeManager.LlamaRuntimeInfo? {
    val channel = dataSaverUtils.readData("app_channel", "stable")
    // The request sends the app version, the installed runtime version code, the channel, the ABI
    // and the platform as form fields.
    val url = ServiceCreator.BASE_URL + "app_update/check_llama_runtime"
    val body = OkHttpUtils.postForm(
        url,
        mapOf(
            "app_version_code" to AppConfig.versionCode.toString(),
            "current_runtime_version_code" to currentRuntimeVersionCode.toString(),
            "channel" to channel,
            "abi" to abi,
            "platform" to "android",
        ),
    )
    // A blank response body means no runtime info and returns null without parsing. The channel
    // defaults to "stable" when none is saved.
    if (body.isBlank()) return null
    // A response without a runtime version code means no runtime is offered
    return JsonX.formatter.decodeFromString(LocalLlamaRuntimeManager.LlamaRuntimeInfo.serializer(), body)
        .takeIf { it.runtimeVersionCode != null }
}

/** The server's latest runtime for [abi], offered to an app whose runtime is at [currentVersionCode]. */
internal object LocalRuntime {
    fun getInfo(currentVersionCode: Int, abi: String): LocalLlamaRuntimeManager.LlamaRuntimeInfo? =
        fetchRemoteRuntimeInfo(currentVersionCode, abi)
}
