package com.melvalia.translation.translate.ui

import com.melvalia.compose.ai.bean.Model
import java.net.URLEncoder

/** The app's pages and the routes that open them. */
sealed class TranslateScreen(val route: String) {
    object Start : TranslateScreen("start")
    object ModelManagerScreen : TranslateScreen("model_manager")
    object LlamaRuntimeManageScreen : TranslateScreen("llama_runtime")
    object FloatWindowScreen : TranslateScreen("float_window")
    object AsrScreen : TranslateScreen("asr")
    object LocalModelEditScreen : TranslateScreen("local_model_edit/{key}?new={new}")

    companion object {
        /** The editor of [model]; [isNew] when it is not kept yet. */
        fun localModelEditRoute(model: Model, isNew: Boolean): String =
            "local_model_edit/${URLEncoder.encode(model.persistKeyId, "UTF-8")}?new=$isNew"
    }
}
