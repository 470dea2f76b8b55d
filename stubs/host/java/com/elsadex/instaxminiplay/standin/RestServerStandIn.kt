/*
 * Stand-in for the app's REST servers: the account and sound-cheki API (RestBaseUrls.api and .rest,
 * same paths on both), the backup storage API (RestBaseUrls.backup) and the file URLs the uploads are
 * served back from. A plain local HTTP server on 127.0.0.1 at a port the system picks, written from
 * the app's Retrofit interfaces and from how its clients read the replies; it keeps everything in
 * memory and answers from what it holds: accounts and bearer tokens, uploaded files, download
 * counts, backups under the passwords it issued.
 */
package com.elsadex.instaxminiplay.standin

import com.elsadex.instaxminiplay.network.RestBaseUrls
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class Account(val hashedPassword: String, val country: String?) {
    var pushHandle: String? = null
    val cameras = ConcurrentHashMap<String, String>()     // cameraId -> firmware version
    var analyticsStatus: Boolean? = null
}

class SoundChekiFiles(val owner: String, val image: ByteArray, val hashedPassword: String?, val expiry: String) {
    var audio: ByteArray? = null
    var downloadAllowed = false
    var downloads = 0
}

class Backup(val mailAddress: String, val password: String, val files: Map<String, ByteArray>, val expiresAt: Long)

/** [backupApiKey]: the x-api-key the backup API accepts; null accepts any non-blank key. */
class RestServerStandIn(private val backupApiKey: String? = null) {
    val accounts = ConcurrentHashMap<String, Account>()            // deviceId ->
    val tokens = ConcurrentHashMap<String, String>()               // bearer token (without "Bearer ") -> deviceId
    val soundChekis = ConcurrentHashMap<String, SoundChekiFiles>() // uid ->
    val backups = ConcurrentHashMap<String, Backup>()              // restore password ->
    private val storeSessions = ConcurrentHashMap<String, MutableMap<String, ByteArray>>()
    private val restoreTokens = ConcurrentHashMap<String, Backup>()
    /** The next this many replies are lost: the work is done, then the connection closes unanswered. */
    @Volatile var lostReplies = 0
    private lateinit var server: HttpServer

    val baseUrl get() = "http://127.0.0.1:${server.address.port}/"

    /** [port]: 0 lets the system pick; a stopped server starts again on its old port, keeping what it holds. */
    fun start(port: Int = 0): RestServerStandIn {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: Exception) {
                e.printStackTrace()
                reply(ex, 500, "")
            }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    companion object {
        /** The one server that the start and the tests point the app at (WeldevikApi and
         *  WeldevikRestService read RestBaseUrls once, at their first use). */
        val shared: RestServerStandIn by lazy { RestServerStandIn().start().apply { pointAppAtIt() } }
    }

    fun pointAppAtIt() {
        RestBaseUrls.api = baseUrl + "api/"
        RestBaseUrls.rest = baseUrl + "api/"
        RestBaseUrls.backup = baseUrl + "storage/api/"
    }

    fun imageUrl(uid: String) = "${baseUrl}files/$uid/image"
    fun audioUrl(uid: String) = "${baseUrl}files/$uid/audio"

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        when {
            path.startsWith("/api/") -> api(ex, path.removePrefix("/api/"))
            path.startsWith("/storage/api/") -> backup(ex, path.removePrefix("/storage/api/"))
            path.startsWith("/files/") -> {
                val (uid, kind) = path.removePrefix("/files/").split('/')
                val files = soundChekis[uid]
                val bytes = if (kind == "image") files?.image else files?.audio
                if (bytes == null) reply(ex, 404, "") else reply(ex, 200, bytes)
            }
            else -> reply(ex, 404, "")
        }
    }

    // ---- account and sound-cheki API: replies are {status, data}

    private fun api(ex: HttpExchange, endpoint: String) {
        when (endpoint) {
            "user/registerDevice" -> {
                val body = jsonBody(ex)
                val deviceId = body.get("deviceId").asString
                if (accounts.containsKey(deviceId)) return status(ex, 5004)
                accounts[deviceId] = Account(body.get("hashedPassword").asString, body.get("country")?.asString)
                return status(ex, 0, newToken(deviceId))
            }
            "user/login" -> {
                val body = jsonBody(ex)
                val deviceId = body.get("deviceId").asString
                if (accounts[deviceId]?.hashedPassword != body.get("hashedPassword").asString) return status(ex, 6002)
                return status(ex, 0, newToken(deviceId))
            }
            // the download-permission batch carries no Authorization; it answers the uids it could not set
            "data/updateVideoDownloadStatus" -> {
                val failed = JsonParser.parseString(String(ex.requestBody.readBytes())).asJsonArray
                    .map { it.asJsonObject.get("uid").asString }
                    .filter { uid -> soundChekis[uid]?.also { it.downloadAllowed = true } == null }
                return status(ex, 0, failed.map { mapOf("uid" to it) })
            }
        }
        val deviceId = tokens[ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") ?: ""]
            ?: return reply(ex, 401, "")
        val account = accounts.getValue(deviceId)
        val uid = ex.requestHeaders.getFirst("Uid") ?: ""
        when (endpoint) {
            "user/registerPushNotification" -> account.pushHandle = jsonBody(ex).get("handle").asString
            "user/registerCamera" -> jsonBody(ex).let {
                account.cameras[it.get("cameraId").asString] = it.get("firmwareVersion")?.asString ?: ""
            }
            "user/addAnalyticsStatus" -> account.analyticsStatus = jsonBody(ex).get("analyticsStatus").asBoolean
            "data/uploadImages" -> {
                val image = multipart(ex)["file"] ?: return status(ex, 8008)
                if (soundChekis.containsKey(uid)) return status(ex, 8009)
                val expiry = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                expiry.add(Calendar.YEAR, ex.requestHeaders.getFirst("RetentionPeriod")?.toIntOrNull() ?: 1)
                val files = SoundChekiFiles(deviceId, image, ex.requestHeaders.getFirst("Password"), utc.format(expiry.time))
                soundChekis[uid] = files
                return status(ex, 0, files.expiry)
            }
            "data/uploadAudio" -> {
                val audio = multipart(ex)["file"]
                val files = soundChekis[uid]?.takeIf { it.owner == deviceId }
                if (audio == null || files == null) return status(ex, 8008)
                if (files.audio != null) return status(ex, 8009)
                files.audio = audio
                files.downloadAllowed = ex.requestHeaders.getFirst("DownloadStatus") == "1"
                return status(ex, 0, files.expiry)
            }
            "data/deleteUserData" -> {
                if (soundChekis[uid]?.owner != deviceId) return status(ex, 8008)
                soundChekis.remove(uid)
            }
            // answers the download count after this download
            "data/updateVideoDownloadCount" -> {
                val files = soundChekis[jsonBody(ex).get("uid")?.asString ?: ""] ?: return status(ex, 8008)
                return status(ex, 0, (++files.downloads).toString())
            }
            else -> return reply(ex, 404, "")
        }
        status(ex, 0)
    }

    private fun newToken(deviceId: String) = UUID.randomUUID().toString().also { tokens[it] = deviceId }

    // ---- backup API: plain JSON replies; failures are HTTP statuses

    private fun backup(ex: HttpExchange, endpoint: String) {
        val key = ex.requestHeaders.getFirst("x-api-key")
        if (key.isNullOrBlank() || (backupApiKey != null && key != backupApiKey)) return reply(ex, 403, "")
        when (endpoint) {
            "store" -> {
                val storeToken = UUID.randomUUID().toString()
                storeSessions[storeToken] = ConcurrentHashMap()
                reply(ex, 200, """{"storeToken":"$storeToken"}""")
            }
            "store_file" -> {
                val parts = multipart(ex)
                val session = storeSessions[parts["storeToken"]?.let { String(it) } ?: ""] ?: return reply(ex, 401, "")
                val file = parts["formFile"]
                val checkSum = MessageDigest.getInstance("MD5").digest(file ?: ByteArray(0)).joinToString("") { "%02x".format(it) }
                if (file == null || !checkSum.equals(parts["checkSum"]?.let { String(it) }, ignoreCase = true)) return reply(ex, 400, "")
                session[String(parts.getValue("key"))] = file
                reply(ex, 200, "{}")
            }
            "complete_store" -> {
                val body = jsonBody(ex)
                val files = storeSessions.remove(body.get("storeToken").asString) ?: return reply(ex, 401, "")
                val password = UUID.randomUUID().toString().replace("-", "").take(8)
                val expiresAt = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L
                backups[password] = Backup(body.get("mailAddress").asString, password, files, expiresAt)
                reply(ex, 200, Gson().toJson(mapOf("restorePassword" to password, "expiredDateTime" to utc.format(expiresAt))))
            }
            "restore" -> {
                val body = jsonBody(ex)
                val backup = backups[body.get("restorePassword").asString]
                    ?.takeIf { it.mailAddress == body.get("mailAddress").asString && it.expiresAt > System.currentTimeMillis() }
                    ?: return reply(ex, 401, "")
                val restoreToken = UUID.randomUUID().toString()
                restoreTokens[restoreToken] = backup
                reply(ex, 200, """{"restoreToken":"$restoreToken"}""")
            }
            "restore_file" -> {
                val body = jsonBody(ex)
                val backup = restoreTokens[body.get("restoreToken").asString] ?: return reply(ex, 401, "")
                reply(ex, 200, backup.files[body.get("key").asString] ?: return reply(ex, 404, ""))
            }
            else -> reply(ex, 404, "")
        }
    }

    // ---- HTTP plumbing

    private val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    private fun jsonBody(ex: HttpExchange): JsonObject = JsonParser.parseString(String(ex.requestBody.readBytes())).asJsonObject

    private fun status(ex: HttpExchange, status: Int, data: Any = "") =
        reply(ex, 200, Gson().toJson(mapOf("status" to status, "data" to data)))

    private fun reply(ex: HttpExchange, code: Int, body: String) = reply(ex, code, body.toByteArray())

    private fun reply(ex: HttpExchange, code: Int, body: ByteArray) {
        ex.requestBody.readBytes()
        if (lostReplies > 0) {
            lostReplies--
            return ex.close()
        }
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    /** The parts of a multipart/form-data body, by name. */
    private fun multipart(ex: HttpExchange): Map<String, ByteArray> {
        val boundary = ("--" + ex.requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')).toByteArray()
        val body = ex.requestBody.readBytes()
        val parts = HashMap<String, ByteArray>()
        var start = indexOf(body, boundary, 0)
        while (start >= 0) {
            val next = indexOf(body, boundary, start + boundary.size)
            if (next < 0) break
            val headEnd = indexOf(body, "\r\n\r\n".toByteArray(), start)
            val head = String(body, start, headEnd - start)
            Regex("name=\"([^\"]*)\"").find(head)?.let { parts[it.groupValues[1]] = body.copyOfRange(headEnd + 4, next - 2) }
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, target: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - target.size) {
            for (j in target.indices) if (data[i + j] != target[j]) continue@outer
            return i
        }
        return -1
    }
}
