// Stand-in for the app's backend server (a game and rewards server, not served): a JDK HTTP
// server answering from its data file, data.json beside it.
package com.garrilix.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder

/**
 * data.json maps each path to its JSON answer ({"msg": …, "result": …}); "{base}" in an answer
 * becomes this server's address. The few state changes are [handlers]: a path's handler gets the
 * request's parameters (query and form body) and [data], may change data, and returns the answer.
 * /files/<name> and /web/<name> serve files/<name> and web/<name> beside this class. Anything else answers 404.
 */
class BackendServer private constructor(private val http: HttpServer) {
    /** This run's data, loaded fresh at each start. */
    val data: JsonObject = JsonParser.parseString(resource("data.json")!!.decodeToString()).asJsonObject
    val baseUrl get() = "http://localhost:${http.address.port}/"

    fun stop() = http.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val params = form(ex.requestURI.rawQuery) + form(ex.requestBody.readBytes().decodeToString())
        val file = if (path.startsWith("/files/") || path.startsWith("/web/")) resource(path.substring(1)) else null
        val answer = synchronized(data) { handlers[path]?.invoke(params, data) ?: data[path] }
        val base = "http://${ex.requestHeaders.getFirst("Host")}/"
        val (code, body) = when {
            file != null -> 200 to file
            answer != null -> 200 to answer.toString().replace("{base}", base).toByteArray()
            else -> 404 to JsonObject().apply { addProperty("msg", "no such path: $path") }.toString().toByteArray()
        }
        ex.responseHeaders.add("Content-Type", if (file != null) URLConnection.guessContentTypeFromName(path) ?: "application/octet-stream" else "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    companion object {
        /** State-changing endpoints: path to handler. */
        private val handlers = answerHandlers + soundHandlers + walkHandlers

        /** Starts the server on [port] (0: a free one) and returns it. */
        @JvmStatic
        fun start(port: Int): BackendServer {
            val http = HttpServer.create(InetSocketAddress(port), 0)
            val server = BackendServer(http)
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }

        /** Runs the server: the port is the first argument (default 8080, the app's base_url setting). */
        @JvmStatic
        fun main(args: Array<String>) {
            println("Backend stand-in at " + start(args.firstOrNull()?.toInt() ?: 8080).baseUrl)
        }

        private fun resource(name: String) = BackendServer::class.java.getResourceAsStream(name)?.use { it.readBytes() }

        private fun form(s: String?) = s.orEmpty().split("&").filter { "=" in it }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
    }
}
