// Stand-in for the app's own backend (the HTTP API that custom/api/CustomApi calls), which cannot be
// had: a small local server over the member data in stubs/backend/resources/backend/members.json
// (edit it to add members, cars or verification codes). It speaks what CryptoInterceptor expects:
// request bodies are Base64 (MIME) of AES/CBC/PKCS5 JSON, answers are the same wrapped in a JSON
// string, and errors are {status,message} with the HTTP codes that APIError maps.
package com.seldedex.ma2.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.time.Instant
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.xml.parsers.DocumentBuilderFactory
import org.json.JSONArray
import org.json.JSONObject
import org.w3c.dom.Element

/**
 * The backend. [secretKey], [initializationVector] and [token] are the app's
 * `api_cipher_secret_key`, `api_cipher_initialization_vector_key` and `api_token` resources;
 * [data] is the member data (JSON), by default the shipped file.
 */
class BackendServer(
    secretKey: String,
    initializationVector: String,
    private val token: String,
    data: String = BackendServer::class.java.getResource("/backend/members.json")!!.readText(),
) {
    private val keySpec = SecretKeySpec(secretKey.toByteArray(), "AES")
    private val ivSpec = IvParameterSpec(initializationVector.toByteArray())
    private val data = JSONObject(data)
    private val usedCodes = mutableSetOf<String>()
    private var server: HttpServer? = null

    private class ApiException(val code: Int, val status: String) : Exception(status)

    /** Listens on localhost:[port] (0 takes a free one) and returns the port. */
    fun start(port: Int = 8089): Int {
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        httpServer.createContext("/") { handle(it) }
        httpServer.start()
        server = httpServer
        return httpServer.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            200 to JSONObject().put("status", "success").put("message", "").put("result", answer(exchange))
        } catch (e: ApiException) {
            e.code to JSONObject().put("status", e.status).put("message", e.status)
        } catch (e: Exception) {
            500 to JSONObject().put("status", "failure").put("message", e.toString())
        }
        val cipher = cipher(Cipher.ENCRYPT_MODE)
        val encrypted = Base64.getEncoder().encodeToString(cipher.doFinal(body.toString().toByteArray()))
        val bytes = "\"$encrypted\"".toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun cipher(mode: Int) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, keySpec, ivSpec) }

    @Synchronized
    private fun answer(exchange: HttpExchange): JSONObject {
        val operation = OPERATIONS[exchange.requestURI.path] ?: throw ApiException(404, "not_found")
        if (exchange.requestHeaders.getFirst("Authorization") != "Bearer $token") {
            throw ApiException(401, "invalid_token")
        }
        val text = exchange.requestBody.use { String(it.readBytes()) }
        val json = try {
            String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)))
        } catch (e: Exception) {
            throw ApiException(401, "decrypt_failed")
        }
        val request = runCatching { JSONObject(json) }.getOrNull()
            ?.takeIf { exchange.requestMethod == "POST" && it.opt("operationId") == operation }
            ?: throw ApiException(400, "bad_request")
        val parameters = request.optJSONObject("parameters") ?: throw ApiException(400, "bad_request")
        return when (operation) {
            "loginAuth" -> login(parameters)
            "getInfo" -> memberResult(member(parameters))
            "getSessionKey" -> member(parameters).let { JSONObject().put("sessionkey", newKey()) }
            "verifyDevice" -> signUp(parameters)
            else -> karte(member(parameters), parameters)
        }
    }

    private fun JSONObject.text(name: String) = opt(name) as? String ?: throw ApiException(400, "bad_request")

    private fun members() = data.getJSONArray("members").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    private fun newKey() = UUID.randomUUID().toString().replace("-", "")

    private fun login(parameters: JSONObject): JSONObject {
        val loginId = parameters.text("loginid")
        val password = parameters.text("password")
        val member = members().firstOrNull { it.getString("loginid") == loginId && it.getString("password") == password }
            ?: throw ApiException(401, "login_failed")
        if (member.optBoolean("denied")) throw ApiException(403, "login_denied")
        return issueAccessKey(member)
    }

    /** The member whose access key the request carries. */
    private fun member(parameters: JSONObject): JSONObject {
        val accessKey = parameters.text("accesskey")
        if (accessKey.isEmpty()) throw ApiException(401, "login_required")
        val member = members().firstOrNull { m ->
            m.optJSONArray("accesskeys")?.let { keys -> (0 until keys.length()).any { keys.getString(it) == accessKey } } == true
        } ?: throw ApiException(401, "access_failed")
        if (member.optBoolean("denied")) throw ApiException(403, "access_denied")
        return member
    }

    private fun issueAccessKey(member: JSONObject): JSONObject {
        val accessKey = newKey()
        (member.optJSONArray("accesskeys") ?: JSONArray().also { member.put("accesskeys", it) }).put(accessKey)
        return memberResult(member).put("accesskey", accessKey)
    }

    private fun memberResult(member: JSONObject) = JSONObject().apply {
        MEMBER_FIELDS.forEach { put(it, member.opt(it)) }
    }

    private fun signUp(parameters: JSONObject): JSONObject {
        val deviceCode = parameters.text("devicecode")
        val code = parameters.text("verificationcode")
        val verifications = data.getJSONArray("verifications")
        val verification = (0 until verifications.length()).map { verifications.getJSONObject(it) }.firstOrNull {
            it.getString("devicecode") == deviceCode && it.getString("verificationcode") == code && code !in usedCodes
        } ?: throw ApiException(401, "verification_failed")
        if (Instant.parse(verification.getString("expires")).isBefore(Instant.now())) {
            throw ApiException(403, "verification_expired")
        }
        val member = members().firstOrNull { it.getString("loginid") == verification.getString("loginid") }
            ?: throw ApiException(401, "verification_failed")
        usedCodes += code
        return issueAccessKey(member)
    }

    /** One page of the member's cars: `limit` of them (the data's page size when 0 or absent) from `offset`. */
    private fun karte(member: JSONObject, parameters: JSONObject): JSONObject {
        fun number(name: String) = if (parameters.opt(name) == null) 0
            else parameters.text(name).toIntOrNull()?.takeIf { it >= 0 } ?: throw ApiException(400, "bad_request")
        val cars = member.optJSONArray("cars") ?: JSONArray()
        val offset = number("offset")
        val limit = number("limit").takeIf { it > 0 } ?: data.getInt("karte_page_size")
        val page = JSONArray()
        for (i in offset until minOf(cars.length(), offset + limit)) page.put(cars.get(i))
        return JSONObject()
            .put("pointcardnumber", member.getString("pointcardnumber"))
            .put("hasmore", if (offset + limit < cars.length()) 1 else 0)
            .put("cars", page)
    }

    private companion object {
        /** Path → the operationId its request must carry. */
        val OPERATIONS = mapOf(
            "/login" to "loginAuth",
            "/member" to "getInfo",
            "/session" to "getSessionKey",
            "/signup" to "verifyDevice",
            "/karte" to "getKarte",
        )
        val MEMBER_FIELDS = listOf(
            "pointcardnumber", "cardtypecode", "pointsum", "pointlapse", "batkanri", "gotencode",
            "storename", "webleafletcode", "olirodate", "loginidmailaddressflag",
        )
    }
}

/**
 * Runs the backend on its own, with the key, IV, token and port (from `api_url_host`) of the app's
 * resources: the first argument is the values file, by default src/main/res/values/app_config.xml.
 */
fun main(args: Array<String>) {
    val file = File(args.firstOrNull() ?: "src/main/res/values/app_config.xml")
    val nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("string")
    val strings = (0 until nodes.length).map { nodes.item(it) as Element }.associate { it.getAttribute("name") to it.textContent }
    val server = BackendServer(
        strings.getValue("api_cipher_secret_key"),
        strings.getValue("api_cipher_initialization_vector_key"),
        strings.getValue("api_token"),
    )
    println("backend stand-in listening on http://localhost:${server.start(URI(strings.getValue("api_url_host")).port)}/")
}
