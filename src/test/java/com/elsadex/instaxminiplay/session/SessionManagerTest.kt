package com.elsadex.instaxminiplay.session

import android.app.Application
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.standin.RestServerStandIn
import com.elsadex.instaxminiplay.util.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The anonymous account, against the REST stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionManagerTest {
    companion object {
        /** The shared server: WeldevikApi reads RestBaseUrls.api only once, when first used. */
        private val server get() = RestServerStandIn.shared
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = AppPreferences(app)

    @Before
    fun setUp() {
        server.accounts.clear()
        server.tokens.clear()
        SessionManager.setBearerToken(null)
        SessionManager.init(app)
    }

    private fun obtainToken(allowRetry: Boolean = false): String? {
        var result: String? = "none"
        SessionManager.obtainBearerToken(app, allowRetry) { result = it }
        AppHost.idleUntil(10, 100) { result != "none" }
        return result
    }

    /** The stored user id that the server knows the given bearer token by. */
    private fun ownerOf(bearer: String?) = server.tokens[bearer!!.removePrefix("Bearer ")]

    @Test
    fun firstStartRegistersTheDeviceAndKeepsItsToken() {
        val token = obtainToken()
        assertEquals(prefs.getUserId(), ownerOf(token))
        assertEquals(token, obtainToken())
        assertEquals(1, server.tokens.size)
    }

    @Test
    fun rejectedLoginRegistersAnewId() {
        prefs.setUserId("unknown-to-the-server")
        val token = obtainToken()
        assertNotEquals("unknown-to-the-server", prefs.getUserId())
        assertEquals(prefs.getUserId(), ownerOf(token))
    }

    @Test
    fun registrationWhoseReplyWasLostLogsInToTheExistingAccount() {
        server.lostReplies = 1                    // the server registers the id, the app never hears so
        val token = obtainToken(allowRetry = true) // retried register: 5004, then login
        assertEquals(setOf(prefs.getUserId()), server.accounts.keys)
        assertEquals(prefs.getUserId(), ownerOf(token))
        assertEquals(2, server.tokens.size)      // one from the lost register, one from the login
    }
}
