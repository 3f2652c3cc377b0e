package com.melvalia.compose.ai.service

import com.melvalia.compose.ai.bean.Model
import com.melvalia.translation.helper.JsonX
import com.melvalia.translation.network.OkHttpUtils
import com.melvalia.translation.network.ServiceCreator
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.builtins.ListSerializer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/** The AI server's endpoints, under [ServiceCreator.BASE_URL]. */
class AiService {
    suspend fun call(path: String, body: RequestBody? = null): ResponseBody = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(ServiceCreator.BASE_URL + path)
            .apply { if (body != null) post(body) }
            .build()
        val response = OkHttpUtils.getClient().newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IOException("HTTP ${response.code} for $path")
        }
        response.body!!
    }

    suspend fun <T> get(path: String, deserializer: DeserializationStrategy<T>, body: RequestBody? = null): T {
        val text = call(path, body).use { withContext(Dispatchers.IO) { it.string() } }
        return JsonX.formatter.decodeFromString(deserializer, text)
    }

    suspend fun getExampleComicProjects(): BaseResponse<List<ExampleComicProject>> =
        get("ai/comic/examples", BaseResponse.serializer(ListSerializer(ExampleComicProject.serializer())))

    /** The presets of local models that the server offers for download. */
    suspend fun getLocalModels(): List<Model> = getList("ai/local_models")

    /** The models that the server runs. */
    suspend fun getCloudModels(): List<Model> = getList("ai/models")

    private suspend fun getList(path: String): List<Model> {
        val response = get(path, BaseResponse.serializer(ListSerializer(Model.serializer())))
        return response.data ?: throw IOException(response.message)
    }

    companion object {
        val jsonMediaType = "application/json; charset=utf-8".toMediaType()

        fun jsonBody(json: String): RequestBody = json.toRequestBody(jsonMediaType)
    }
}
