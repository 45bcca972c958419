package backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder

/**
 * The replacement backend: a small HTTP server standing in for the app's own backend, which can't
 * be had here. It keeps its data in memory ([BackendData]) and computes each answer from the
 * request; the tests and the start command run it on the port of the build's backend.url setting
 * (BuildConfig.BASE_URL). Only the endpoints the app's jobs call are served; any other path
 * answers 404.
 */
class ReplacementBackend(private val port: Int) {

    /** What a handler sees of a request. */
    class Request(
        val method: String,
        val path: String,
        val params: Map<String, String>,
        val headers: Map<String, String>,
        val body: JsonElement?
    ) {
        fun param(name: String): String? = params[name]
        fun header(name: String): String? = headers[name.lowercase()]
        fun bodyObject(): JsonObject = body?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    }

    /** An answer other than 200, or a body that is not JSON. */
    class Reply(val status: Int, val body: Any? = null, val contentType: String = "application/json")

    private class Route(val method: String, val pattern: List<String>, val handler: (Request) -> Any?)

    val data = BackendData()
    private val gson = Gson()
    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null

    /** Every request received, as "METHOD path", for checking what the app called. */
    val received: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    init {
        Endpoints.register(this)
    }

    /** Serves [path] (segments in braces, such as `{id}`, match any value and become params). */
    fun on(method: String, path: String, handler: (Request) -> Any?) {
        routes.add(Route(method, path.trim('/').split('/'), handler))
    }

    fun start(): ReplacementBackend {
        val created = HttpServer.create(InetSocketAddress("localhost", port), 0)
        created.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        created.start()
        server = created
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val uri: URI = exchange.requestURI
        val segments = uri.path.trim('/').split('/')
        val method = exchange.requestMethod
        received.add("$method ${uri.path}")
        val params = mutableMapOf<String, String>()
        uri.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val (key, value) = (it.split('=', limit = 2) + "").take(2)
            params[decode(key)] = decode(value)
        }
        val route = routes.firstOrNull { route ->
            route.method == method && route.pattern.size == segments.size &&
                route.pattern.indices.all { i ->
                    val part = route.pattern[i]
                    if (part.startsWith("{")) {
                        params[part.trim('{', '}')] = decode(segments[i]); true
                    } else part == segments[i]
                }
        }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        // A body that is not JSON (a multipart upload) is left to the handler as absent.
        val body = try {
            if (text.isBlank()) null else JsonParser().parse(text)
        } catch (e: JsonParseException) {
            null
        }
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val answer = try {
            if (route == null) Reply(404, mapOf("mensagem" to "Não encontrado: ${uri.path}"))
            else route.handler(Request(method, uri.path, params, headers, body))
        } catch (e: BackendError) {
            Reply(e.status, mapOf("mensagem" to e.message))
        }
        val reply = answer as? Reply ?: Reply(200, answer)
        val bytes = when (val content = reply.body) {
            null -> ByteArray(0)
            is String -> if (reply.contentType == "application/json") gson.toJson(content).toByteArray() else content.toByteArray()
            else -> gson.toJson(content).toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", "${reply.contentType}; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun decode(value: String) = URLDecoder.decode(value, "UTF-8")
}

/** Thrown by a handler to answer with an error status and a message. */
class BackendError(val status: Int, message: String) : RuntimeException(message)
