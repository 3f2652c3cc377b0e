/*
 * Holds the JSON body for the translation backend; each private property maps to a snake_case key
 * through SerialName, so only the serializer and toString read it. Optional flags default to null
 * or false, project id to an empty string and image index to zero.
 */
package com.melvalia.compose.ai.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 发送给后端的最终请求
 */
@Serializable
data class ComicTranslateRequest(
    @SerialName("image_base64") private val imageBase64: String,
    @SerialName("ref_image_base64") private val refImageBase64: String? = null,
    @SerialName("target_lang") private val targetLang: String,
    @SerialName("did") private val did: String,
    @SerialName("custom_prompt") private val customPrompt: String? = null,
    @SerialName("coloring") private val coloring: Boolean? = null,
    @SerialName("translate") private val translate: Boolean? = null,
    @SerialName("save_as_example") private val saveAsExample: Boolean = false,
    @SerialName("project_id") private val projectId: String = "",
    @SerialName("image_index") private val imageIndex: Int = 0,
    @SerialName("skip_trans") private val skipTrans: Boolean = false,
) {
    // 图片的 Base64 内容不输出，只标明是否带参考图
    override fun toString(): String {
        // The Base64 payloads are left out; refImage is true only for a non-null, non-blank
        // reference, so an empty string logs as false.
        return "ComicTranslateRequest(targetLang='$targetLang', did='$did', customPrompt=$customPrompt, coloring=$coloring, translate=$translate, saveAsExample=$saveAsExample, projectId='$projectId', imageIndex=$imageIndex, skipTrans=$skipTrans, refImage=${!refImageBase64.isNullOrBlank()})"
    }
}
