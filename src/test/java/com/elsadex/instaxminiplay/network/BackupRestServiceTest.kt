package com.elsadex.instaxminiplay.network

import android.app.Application
import android.os.Looper
import com.elsadex.instaxminiplay.network.model.BackupCompletedResponse
import com.elsadex.instaxminiplay.network.model.ServerResponse
import com.elsadex.instaxminiplay.network.model.StoreTokenResponse
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/** J20 backup: store token, then complete_store with it, against a local server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackupRestServiceTest {

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun backupSendsTheApiKeyAndCompletesWithTheStoreToken() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/storage/api/") { ex ->
            val reply = when {
                ex.requestHeaders.getFirst("x-api-key") != "key1" -> null
                ex.requestURI.path.endsWith("/store") -> """{"storeToken":"st1"}"""
                ex.requestURI.path.endsWith("/complete_store") -> {
                    val body = JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8))
                    if (body.getString("storeToken") == "st1") """{"restorePassword":"pw-${body.getString("mailAddress")}","expiredDateTime":"x"}""" else null
                }
                else -> null
            }
            val bytes = (reply ?: "{}").toByteArray()
            ex.sendResponseHeaders(if (reply == null) 403 else 200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            RestBaseUrls.backup = "http://127.0.0.1:${server.address.port}/storage/api/"
            val service = BackupRestService.getInstance()

            var token: String? = null
            service.generateStoreToken("key1", object : IBackupRestStoreTokenCallback {
                override fun onCompleted(tokenResponse: StoreTokenResponse?) { token = tokenResponse?.storeToken }
                override fun onError(httpErrorCode: Int) { token = "error $httpErrorCode" }
            })
            await { token != null }
            assertEquals("st1", token)

            var password: String? = null
            service.completeStore("key1", "a@b.example", object : IBackupRestServiceImageandAudioUploadCallback {
                override fun onRestorePasswordCreated(responseCode: WeldevikRestResponseCode, backupCompletedResponse: BackupCompletedResponse?) {
                    password = "$responseCode ${backupCompletedResponse?.restorePassword}"
                }
                override fun onCompleted(responseCode: WeldevikRestResponseCode, serverResponse: ServerResponse?) { password = "$responseCode" }
                override fun onProgress(percent: Int) {}
                override fun onError(httpErrorCode: Int) { password = "error $httpErrorCode" }
            })
            await { password != null }
            assertEquals("OK pw-a@b.example", password)

            var error: String? = null
            service.generateStoreToken("wrong", object : IBackupRestStoreTokenCallback {
                override fun onCompleted(tokenResponse: StoreTokenResponse?) { error = "token" }
                override fun onError(httpErrorCode: Int) { error = "error $httpErrorCode" }
            })
            await { error != null }
            assertEquals("error 403", error)
        } finally {
            server.stop(0)
        }
    }
}
