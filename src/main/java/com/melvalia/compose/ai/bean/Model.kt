/*
 * Describes AI models and their settings as the server sends them in JSON. SerialName maps the
 * snake_case keys, and most fields have defaults, so JSON that omits those keys still decodes.
 * Price goes through a lenient BigDecimal serializer. The enums and settings records below are the
 * types that Model and its local options refer to.
 */
package com.melvalia.compose.ai.bean

import com.melvalia.translation.helper.LenientBigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An AI model: a cloud one the server runs, or a local one run by llama.cpp ([localOptions]). */
@Serializable
data class Model(
    val id: Int,
    @Serializable(with = LenientBigDecimalSerializer::class)
    val price: BigDecimal,
    val name: String,
    val description: String,
    @SerialName("input_context")
    val inputContext: Int,
    @SerialName("output_context")
    val outputContext: Int,
    val version: String,
    @SerialName("input_file_types")
    val inputFileTypes: ModelFileTypes,
    @SerialName("deploy_type")
    val deployType: ModelDeployType,
    val capabilities: ModelCapabilities,
    val tag: String = "",
    @SerialName("tag_description")
    val tagDescription: String = "",
    @SerialName("tag_color")
    val tagColor: String = "",
    @SerialName("download_url")
    val downloadUrl: String = "",
    @SerialName("download_file_name")
    val downloadFileName: String = "",
    @SerialName("chat_bot_id")
    val chatBotId: Int = id,
    @SerialName("local_options")
    val localOptions: LocalModelOptions? = null,
) {
    /** What tells models apart when kept: a local model's local id, a cloud model's id. */
    val persistKeyId: String get() = localOptions?.localId?.let { "local:$it" } ?: "cloud:$id"

    /**
     * Both token limits come straight from the declared contexts. The local runner passes
     * maxOutputTokens to the engine as its predict length.
     */
    val maxContextTokens: Int get() = inputContext
    val maxOutputTokens: Int get() = outputContext
}

/**
 * With the defaults, a model whose JSON omits these keys can translate text and chat, but cannot
 * translate images.
 */
@Serializable
data class ModelCapabilities(
    @SerialName("text_translation")
    val textTranslation: Boolean = true,
    val chat: Boolean = true,
    @SerialName("image_translation")
    val imageTranslation: Boolean = false,
)

/**
 * The constants carry no SerialName, so they are matched by their own names.
 */
@Serializable
enum class ModelDeployType { LOCAL, CLOUD }

/**
 * supportImage lets callers ask whether a model takes images without matching on the constant.
 */
@Serializable
enum class ModelFileTypes(val supportImage: Boolean) {
    TEXT(false),
    TEXT_AND_IMAGE(true),
}

@Serializable
enum class LocalModelBackend { LLAMA_CPP }

/**
 * By default there is no image support and images are limited to 1024 by 1024. The mmproj URL
 * stays empty unless the JSON gives one.
 */
@Serializable
data class LocalModelImageConfig(
    @SerialName("support_image")
    val supportImage: Boolean = false,
    @SerialName("mmproj_download_url")
    val mmprojDownloadUrl: String = "",
    @SerialName("max_width")
    val maxWidth: Int = 1024,
    @SerialName("max_height")
    val maxHeight: Int = 1024,
)

/**
 * Thinking is off by default. budgetTokens and budgetMessage are passed to the engine unchanged as
 * the reasoning budget.
 */
@Serializable
data class LocalModelThinkingConfig(
    @SerialName("start_tag")
    val startTag: String = "<think>",
    @SerialName("end_tag")
    val endTag: String = "</think>",
    @SerialName("budget_tokens")
    val budgetTokens: Int = -1,
    @SerialName("budget_message")
    val budgetMessage: String = "",
    val enabled: Boolean = false,
) {
    /** Thinking is asked for only when it is on and its end can be told apart in the output. */
    val isActive: Boolean get() = enabled && endTag.isNotBlank()
}
