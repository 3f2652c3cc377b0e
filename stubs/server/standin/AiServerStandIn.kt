// Stand-in for the AI backend behind ServiceCreator.BASE_URL, which cannot be had: an HTTP server on
// 127.0.0.1 (OkHttp's MockWebServer) serving the endpoints the app calls, in the shapes the app fixes.
// Its replies are computed from the requests: a "translated" comic image is the uploaded one with its
// colours inverted, and it keeps a free trial quota per device that refuses once used up.
package standin

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class AiServerStandIn : AutoCloseable {
    private val server = MockWebServer()
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val trialLeft = ConcurrentHashMap<String, Int>()
    private val routes = mutableMapOf<String, (RecordedRequest) -> MockResponse>()

    /** The base URL to hand the app, ending in `/`. */
    val baseUrl: String get() = server.url("/").toString()

    init {
        route("GET /ai/comic/examples") { ok(examples()) }
        route("GET /ai/comic/quota") { request -> ok(trialInfo(request.requestUrl!!.queryParameter("did")!!)) }
        route("POST /ai/comic/translate", ::translateComic)
        route("POST /app_update/check_llama_runtime", ::llamaRuntime)
        route("POST /ai/image/translate", ::translateImage)
        route("POST /ai/chat/stream", ::chatStream)
        route("GET /ai/asr/stream") { MockResponse().withWebSocketUpgrade(AsrSession()) }
        route("POST /ai/asr/stream/retranslate") { retranslate(it.body.readUtf8()) }
        route("GET /ai/local_models") { ok(buildJsonArray { add(model(-1, "Qwen3 0.6B GGUF", local = true)) }) }
        route("GET /ai/models") { ok(buildJsonArray { add(model(31, "GLM-4 Flash", local = false)); add(model(32, "DeepSeek V3", local = false)) }) }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl!!.encodedPath
                files[path.removePrefix("/files/")]?.let { return file(it, request.getHeader("Range")) }
                val handler = routes["${request.method} $path"] ?: return MockResponse().setResponseCode(404)
                return handler(request)
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
    }

    /** Serves [handler] for requests of "METHOD /path". */
    fun route(key: String, handler: (RecordedRequest) -> MockResponse) {
        routes[key] = handler
    }

    /** Serves [bytes] at the returned URL. */
    fun serveFile(name: String, bytes: ByteArray): String {
        files[name] = bytes
        return baseUrl + "files/" + name
    }

    /** Sets how many free comic translations the device [did] has left. */
    fun setTrialQuota(did: String, count: Int) {
        trialLeft[did] = count
    }

    /**
     * Text blocks of an image: each band of rows holding dark pixels is one block, bounded by its
     * dark pixels; its "translation" marks it with the target language.
     */
    private fun translateImage(request: RecordedRequest): MockResponse {
        val body = Json.parseToJsonElement(request.body.readUtf8()).jsonObject
        val image = decodeImage(body["image_base64"]!!.jsonPrimitive.content) ?: return fail(400, "not an image")
        val target = body["target_lang"]!!.jsonPrimitive.content
        fun dark(x: Int, y: Int) = image.getRGB(x, y).let { (it shr 16 and 0xFF) + (it shr 8 and 0xFF) + (it and 0xFF) } < 384
        val blocks = buildJsonArray {
            var y = 0
            while (y < image.height) {
                if ((0 until image.width).none { dark(it, y) }) { y++; continue }
                val top = y
                while (y < image.height && (0 until image.width).any { dark(it, y) }) y++
                val columns = (0 until image.width).filter { x -> (top until y).any { dark(x, it) } }
                val source = "text ${columns.last() - columns.first() + 1}x${y - top}"
                addJsonObject {
                    put("source", source)
                    put("target", "[$target] $source")
                    put("left", columns.first())
                    put("top", top)
                    put("right", columns.last() + 1)
                    put("bottom", y)
                }
            }
        }
        return ok(buildJsonObject { put("blocks", blocks) })
    }

    /**
     * A cloud model's streamed answer, one JSON string a line: what it sees in the last image (its
     * size and mean colour) and how many earlier images it was given.
     */
    private fun chatStream(request: RecordedRequest): MockResponse {
        val body = Json.parseToJsonElement(request.body.readUtf8()).jsonObject
        val images = body["messages"]!!.toString().split("data:image/png;base64,").drop(1).map { it.substringBefore('"') }
        val image = images.lastOrNull()?.let(::decodeImage) ?: return MockResponse().setResponseCode(400)
        val pixels = (0 until image.width).flatMap { x -> (0 until image.height).map { y -> image.getRGB(x, y) } }
        val mean = listOf(16, 8, 0).map { shift -> pixels.sumOf { it shr shift and 0xFF } / pixels.size }
        val parts = listOf("图片 ${image.width}×${image.height}", "，平均颜色 #%02x%02x%02x".format(mean[0], mean[1], mean[2]),
            "，之前的图片 ${images.size - 1} 张")
        return MockResponse().setBody(parts.joinToString("") { JsonPrimitive(it).toString() + "\n" })
    }

    private fun decodeImage(base64: String) = ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(base64)))

    /** A file's bytes, or from the offset of a `Range: bytes=N-` header on with 206. */
    private fun file(bytes: ByteArray, range: String?): MockResponse {
        val from = range?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull() ?: 0
        if (from >= bytes.size && from > 0) return MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */${bytes.size}")
        return MockResponse().setResponseCode(if (from > 0) 206 else 200)
            .setBody(Buffer().write(bytes, from, bytes.size - from))
    }

    /**
     * The llama runtime for the device's ABI: the archive that the build makes from stubs/native
     * (system property `llama.runtime.archive`), its size and MD5, offered to app versions from 1 on.
     */
    private fun llamaRuntime(request: RecordedRequest): MockResponse {
        val form = request.body.readUtf8().split('&').associate {
            java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val archive = java.io.File(System.getProperty("llama.runtime.archive", "target/llama-runtime.zip")).readBytes()
        val md5 = java.security.MessageDigest.getInstance("MD5").digest(archive).joinToString("") { "%02x".format(it) }
        val current = form["current_runtime_version_code"]?.toIntOrNull() ?: 0
        return json(buildJsonObject {
            put("should_update", current < RUNTIME_VERSION)
            put("available", true)
            put("runtime_version_code", RUNTIME_VERSION)
            put("runtime_version_name", "1.0.$RUNTIME_VERSION-standin")
            put("channel", form["channel"])
            put("abi", form["abi"])
            put("min_app_version_code", 1)
            put("update_log", "Stand-in runtime for ${form["abi"]}")
            put("archive_md5", runtimeMd5 ?: md5)
            put("archive_size", archive.size)
            put("archive_url", serveFile("llama-runtime-$RUNTIME_VERSION.zip", archive))
            putJsonArray("required_lib_files") { add("libtranstation_llama_jni.so") }
        })
    }

    /** Replaces the runtime archive's MD5 in the offer, so that a download fails its check. */
    var runtimeMd5: String? = null

    private fun model(id: Int, name: String, local: Boolean) = buildJsonObject {
        put("id", id)
        put("price", if (local) "0" else "0.002")
        put("name", name)
        put("description", if (local) "$name: runs on the device" else "$name: runs on the server")
        put("input_context", 8192)
        put("output_context", 2048)
        put("version", "1")
        put("input_file_types", "TEXT")
        put("deploy_type", if (local) "LOCAL" else "CLOUD")
        putJsonObject("capabilities") { put("text_translation", true); put("chat", true); put("image_translation", false) }
        if (local) put("download_url", baseUrl + "files/${name.replace(' ', '_')}.gguf")
    }

    private fun trialInfo(did: String): JsonObject {
        val left = trialLeft.getOrPut(did) { FREE_TRIAL }
        return buildJsonObject { put("has_quota", left > 0); put("remaining_count", left) }
    }

    private fun translateComic(request: RecordedRequest): MockResponse {
        val body = Json.parseToJsonElement(request.body.readUtf8()).jsonObject
        val did = body["did"]!!.jsonPrimitive.content
        val left = trialLeft.getOrPut(did) { FREE_TRIAL }
        if (left <= 0) return fail(403, "free quota used up")
        trialLeft[did] = left - 1
        val source = ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(body["image_base64"]!!.jsonPrimitive.content)))
            ?: return fail(400, "not an image")
        val inverted = BufferedImage(source.width, source.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until source.width) for (y in 0 until source.height) {
            inverted.setRGB(x, y, source.getRGB(x, y).inv() and 0xFFFFFF)
        }
        val url = serveFile("${UUID.randomUUID()}.png", png(inverted))
        return ok(buildJsonObject {
            put("translated_image_url", url)
            put("is_trial", true)
            put("cost", "0")
            put("trial_info", trialInfo(did))
            put("image_width", inverted.width)
            put("image_height", inverted.height)
        })
    }

    /** Two example projects, each of pages drawn here and served by this server. */
    private fun examples() = buildJsonArray {
        for (project in 1..2) addJsonObject {
            val id = "example-$project"
            put("id", id)
            put("name", "示例漫画 $project")
            put("sourceLanguageId", 3)
            put("targetLanguageId", 1)
            put("createTime", project * 1000L)
            put("updateTime", project * 1000L)
            put("completedCount", 0)
            put("totalCount", 2)
            put("status", "PENDING")
            putJsonArray("images") {
                for (page in 0..1) addJsonObject {
                    put("id", "$id-$page")
                    put("projectId", id)
                    put("originalUri", serveFile("$id-$page.png", png(page(project + page))))
                    put("index", page)
                    put("status", "PENDING")
                    put("createTime", 0L)
                    put("updateTime", 0L)
                    put("originalWidth", 120)
                    put("originalHeight", 160)
                }
            }
        }
    }

    private fun page(seed: Int) = BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB).apply {
        val g = createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, width, height)
        g.color = Color(40 * seed % 255, 90, 160)
        g.fillOval(10 * seed, 20, 60, 40)
        g.color = Color.BLACK
        g.drawString("Page $seed", 20, 120)
        g.dispose()
    }

    override fun close() = server.shutdown()

    companion object {
        const val FREE_TRIAL = 3
        const val RUNTIME_VERSION = 1

        fun png(image: BufferedImage): ByteArray = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()

        fun ok(data: JsonElement) = json(buildJsonObject { put("code", 0); put("message", "ok"); put("data", data) })

        fun fail(code: Int, message: String) = json(buildJsonObject { put("code", code); put("message", message) })

        fun json(body: JsonElement) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())
    }
}
