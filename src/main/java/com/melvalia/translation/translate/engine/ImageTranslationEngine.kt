package com.melvalia.translation.translate.engine

import android.util.Base64
import com.melvalia.compose.ai.bean.Model
import com.melvalia.compose.ai.service.AiService
import com.melvalia.compose.ai.service.BaseResponse
import com.melvalia.compose.ai.service.aiService
import com.melvalia.translation.translate.ImageTranslationData
import com.melvalia.translation.translate.ImageTranslationResult
import com.melvalia.translation.translate.Language
import java.io.File
import java.io.IOException
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** A way to translate the text in an image. */
interface ImageTranslationEngine {
    val name: String
}

/** The server's text recognition and translation: text blocks laid over the image. */
object ServerImageTranslationEngine : ImageTranslationEngine {
    override val name = "server"

    suspend fun translate(imageUri: String, sourceLanguage: Language, targetLanguage: Language): ImageTranslationResult.Normal {
        val body = buildJsonObject {
            put("image_base64", Base64.encodeToString(File(imageUri).readBytes(), Base64.NO_WRAP))
            put("source_lang", sourceLanguage.code)
            put("target_lang", targetLanguage.code)
        }
        val response = aiService.get("ai/image/translate", BaseResponse.serializer(ImageTranslationData.serializer()),
            AiService.jsonBody(body.toString()))
        return ImageTranslationResult.Normal(response.data?.blocks ?: throw IOException(response.message))
    }
}

/** A vision model that reads the image and writes the translation: a cloud model, or a local one. */
class ModelImageTranslationEngine(val model: Model) : ImageTranslationEngine {
    override val name: String get() = model.name
}

/** What tells engines apart when one is chosen. */
fun ImageTranslationEngine.getSelectKey(): String =
    if (this is ModelImageTranslationEngine) "model:${model.persistKeyId}" else "engine:$name"
