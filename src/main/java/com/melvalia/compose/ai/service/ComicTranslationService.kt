/*
 * Sends a comic page to the AI server for translation and saves the image it returns.
 * translateImage reads the source image and the optional reference image as Base64. It posts them
 * with the target language, device id and options, and on success downloads the result into the
 * app's file directory. open reads the http, content and file sources used for both the upload and
 * the download. The device id is made once, stored, and sent with every translation and quota
 * request.
 */
package com.melvalia.compose.ai.service

import android.net.Uri
import android.util.Base64
import com.melvalia.translation.helper.CacheManager
import com.melvalia.translation.helper.JsonX
import com.melvalia.translation.helper.dataSaverUtils
import com.melvalia.translation.kmp.appCtx
import com.melvalia.translation.translate.Language
import java.io.File
import java.io.InputStream
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Translates comic images on the AI server and keeps the results in the app's files. */
class ComicTranslationService {
    /**
     * Everything runs on the IO dispatcher because reading the images and writing the result both
     * block. A failed code or missing data comes back as an Error holding the server's message,
     * while network and file errors are thrown.
     */
    suspend fun translateImage(
        sourceUri: String,
        language: Language,
        projectId: String,
        imageId: String,
        imageIndex: Int,
        customPrompt: String?,
        coloringEnabled: Boolean?,
        translateEnabled: Boolean?,
        referenceImageUri: String?,
        skipTranslate: Boolean,
    ): ComicTranslationResult = withContext(Dispatchers.IO) {
        val request = ComicTranslateRequest(
            imageBase64 = readBase64(sourceUri),
            refImageBase64 = referenceImageUri?.let(::readBase64),
            targetLang = language.code,
            did = deviceId(),
            customPrompt = customPrompt,
            coloring = coloringEnabled,
            translate = translateEnabled,
            projectId = projectId,
            imageIndex = imageIndex,
            skipTrans = skipTranslate,
        )
        val body = AiService.jsonBody(JsonX.formatter.encodeToString(ComicTranslateRequest.serializer(), request))
        val response = aiService.get("ai/comic/translate", BaseResponse.serializer(ComicTranslateData.serializer()), body)
        val data = response.data
        if (!response.isSuccess || data == null) return@withContext ComicTranslationResult.Error(response.message)
        // The timestamp in the name gives each result of the same image its own file under
        // comic/<projectId>.
        val file = File(CacheManager.fileDir, "comic/$projectId/${imageId}_${System.currentTimeMillis()}.png")
        // mkdirs creates the project folder on first use; its result is not checked.
        file.parentFile!!.mkdirs()
        // use closes both streams even if the copy throws.
        open(data.translatedImageUrl).use { input -> file.outputStream().use { input.copyTo(it) } }
        ComicTranslationResult.Success(
            localImagePath = file.absolutePath,
            remoteImageUrl = data.translatedImageUrl,
            isTrial = data.isTrial,
            cost = data.cost,
            trialInfo = data.trialInfo,
            imageWidth = data.imageWidth,
            imageHeight = data.imageHeight,
        )
    }

    /**
     * The device id goes in the query, so the quota asked for is this installation's.
     */
    suspend fun checkTranslationQuota(): BaseResponse<TrialInfo> =
        aiService.get("ai/comic/quota?did=${deviceId()}", BaseResponse.serializer(TrialInfo.serializer()))

    /**
     * NO_WRAP keeps the Base64 on a single line inside the JSON string.
     */
    private fun readBase64(uri: String): String = Base64.encodeToString(open(uri).use { it.readBytes() }, Base64.NO_WRAP)

    companion object {
        /** An image's bytes, from the server (http), a content provider or a local file. */
        fun open(uri: String): InputStream = when {
            // http and https images are read with a plain URL stream, not through OkHttp.
            uri.startsWith("http://") || uri.startsWith("https://") -> URL(uri).openStream()
            // If the resolver returns a null stream, the !! throws a NullPointerException here.
            uri.startsWith("content://") -> appCtx.contentResolver.openInputStream(Uri.parse(uri))!!
            else -> File(uri.removePrefix("file://")).inputStream()
        }

        /** This installation's id, made once; the server counts the trial per device. */
        fun deviceId(): String = dataSaverUtils.readData("device_id", "").ifEmpty {
            // A random UUID is made and saved only when no id is stored yet, so later calls return
            // the same one.
            UUID.randomUUID().toString().also { dataSaverUtils.saveData("device_id", it) }
        }
    }
}
