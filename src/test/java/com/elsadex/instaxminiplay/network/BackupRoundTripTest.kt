package com.elsadex.instaxminiplay.network

import android.app.Application
import android.os.Looper
import com.elsadex.instaxminiplay.network.model.BackupCompletedResponse
import com.elsadex.instaxminiplay.network.model.RestoreTokenResponse
import com.elsadex.instaxminiplay.network.model.ServerResponse
import com.elsadex.instaxminiplay.network.model.StoreTokenResponse
import com.elsadex.instaxminiplay.standin.RestServerStandIn
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode
import okhttp3.ResponseBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** J20: a file backed up under the issued password comes back byte for byte. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackupRoundTripTest {

    private fun <T> await(get: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return get()
    }

    private open class Upload(val done: (String) -> Unit) : IBackupRestServiceImageandAudioUploadCallback {
        override fun onCompleted(responseCode: WeldevikRestResponseCode, serverResponse: ServerResponse?) = done("$responseCode")
        override fun onRestorePasswordCreated(responseCode: WeldevikRestResponseCode, backupCompletedResponse: BackupCompletedResponse?) =
            done("$responseCode ${backupCompletedResponse?.restorePassword}")
        override fun onProgress(percent: Int) {}
        override fun onError(httpErrorCode: Int) = done("error $httpErrorCode")
    }

    @Test
    fun backedUpFileIsRestoredWithTheIssuedPassword() {
        val server = RestServerStandIn("key1").start()
        RestBaseUrls.backup = server.baseUrl + "storage/api/"
        val service = BackupRestService.getInstance()
        val image = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(3000) { (it * 7).toByte() }) }

        var storeToken: String? = null
        service.generateStoreToken("key1", object : IBackupRestStoreTokenCallback {
            override fun onCompleted(tokenResponse: StoreTokenResponse?) { storeToken = "${tokenResponse?.storeToken}" }
            override fun onError(httpErrorCode: Int) { storeToken = "error $httpErrorCode" }
        })
        await { storeToken }

        var stored: String? = null
        service.storeFile("key1", "image_u1", image, Upload { stored = it })
        assertEquals("OK", await { stored })

        var completed: String? = null
        service.completeStore("key1", "a@b.example", Upload { completed = it })
        val password = await { completed }!!.removePrefix("OK ")
        assertEquals(setOf(password), server.backups.keys)

        var restoreToken: String? = null
        service.generateRestoreToken("key1", "a@b.example", password, object : IBackupRestRestoreTokenCallback {
            override fun onCompleted(responseCode: WeldevikRestResponseCode, tokenResponse: RestoreTokenResponse?) { restoreToken = "${tokenResponse?.restoreToken}" }
            override fun onError(httpErrorCode: Int) { restoreToken = "error $httpErrorCode" }
        })
        await { restoreToken }

        var restored: Any? = null
        service.getRestoreFile("key1", restoreToken!!, "image_u1", object : IBackupRestServiceRestoreFileCallback {
            override fun onRestoreFileFetched(responseCode: WeldevikRestResponseCode, responseBody: ResponseBody?) { restored = responseBody!!.bytes() }
            override fun onProgress(progress: Int) {}
            override fun onError(httpErrorCode: Int) { restored = "error $httpErrorCode" }
        })
        assertArrayEquals(image.readBytes(), await { restored } as ByteArray)

        // with the server gone, a backup ends in the code the app shows as "no connection"
        server.stop()
        var failed: String? = null
        service.generateStoreToken("key1", object : IBackupRestStoreTokenCallback {
            override fun onCompleted(tokenResponse: StoreTokenResponse?) { failed = "token" }
            override fun onError(httpErrorCode: Int) { failed = "error $httpErrorCode" }
        })
        assertEquals("error 1030", await { failed })
    }
}
