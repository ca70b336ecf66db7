// Stand-in for the Salesforce Marketing Cloud SDK's NetworkManager: runs a module's HTTP requests
// (plain HttpURLConnection) and, when it has an Authenticator, adds its bearer token and asks for a
// new one once when the server answers 401.
package com.salesforce.marketingcloud.sfmcsdk.components.http

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class Request(
    val url: String,
    val method: String = "POST",
    val body: String? = null,
    val headers: Map<String, String> = mapOf("Content-Type" to "application/json"),
)

class Response(val code: Int, val body: String?) {
    val isSuccessful: Boolean
        get() = code in 200..299
}

/**
 * Supplies the token a NetworkManager puts on its requests.
 */
abstract class Authenticator {
    /** The token held now, or null when there is none. */
    abstract fun getCachedToken(): String?

    /** Asks for a new token; null when none can be had. */
    abstract fun refreshAuthToken(): String?

    /** Forgets the held token (the server refused it). */
    abstract fun deauthorize()
}

class NetworkManager internal constructor(private val authenticator: Authenticator?) {

    /**
     * Runs [request] on the calling thread. A failed connection answers code -1.
     */
    fun executeSync(request: Request): Response {
        if (authenticator == null) return send(request, null)
        val token = authenticator.getCachedToken() ?: authenticator.refreshAuthToken()
            ?: return Response(HttpURLConnection.HTTP_UNAUTHORIZED, null)
        val response = send(request, token)
        if (response.code != HttpURLConnection.HTTP_UNAUTHORIZED) return response
        authenticator.deauthorize()
        val newToken = authenticator.refreshAuthToken() ?: return response
        return send(request, newToken)
    }

    private fun send(request: Request, token: String?): Response {
        return try {
            val connection = URL(request.url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = request.method
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                request.headers.forEach { (k, v) -> connection.setRequestProperty(k, v) }
                token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
                request.body?.let { body ->
                    connection.doOutput = true
                    connection.outputStream.use { it.write(body.toByteArray()) }
                }
                val code = connection.responseCode
                val stream = if (code < 400) connection.inputStream else connection.errorStream
                Response(code, stream?.bufferedReader()?.use { it.readText() })
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            Response(-1, e.message)
        }
    }

    private companion object {
        const val TIMEOUT_MS = 30_000
    }
}
