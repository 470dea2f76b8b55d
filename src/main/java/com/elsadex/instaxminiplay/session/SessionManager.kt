/*
 * Obtains a bearer token and caches it in memory for the process. obtainBearerToken registers a
 * new device id on first run, logs in with the stored id when only the token is missing, or reuses
 * the cached token. login and register call into each other: rejected credentials lead to
 * registering a fresh id, and an already-existing id leads to a login only when that id was not
 * generated after a rejection. Every path ends by passing the current token to completion exactly
 * once, and that token is null on failure.
 */
package com.elsadex.instaxminiplay.session

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import app.protocol.log.Log2
import com.elsadex.instaxminiplay.api.WeldevikApi
import com.elsadex.instaxminiplay.api.MessageListener
import com.elsadex.instaxminiplay.util.ApiResult
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppUtils
import java.util.UUID

/**
 * Suppresses the lint warning about holding a Context in a static object.
 */
@SuppressLint("StaticFieldLeak")
object SessionManager {
    val instance: SessionManager get() = this
    /**
     * Kept only in memory; null means no token has been obtained yet in this process.
     */
    private var bearerToken: String? = null
    /**
     * Stays null until init runs, so until then each ?. call on it is skipped.
     */
    private var userStore: AppPreferences? = null
    private var context: Context? = null
    /**
     * Shared by login and register, so communication errors in both flows count toward one limit.
     */
    private var retryCount = 0

    fun getBearerToken(): String? {
        return bearerToken
    }

    fun setBearerToken(value: String?) {
        bearerToken = value
    }

    fun init(context: Context) {
        this.context = context
        userStore = AppPreferences(context)
    }

    fun obtainBearerToken(context: Context, allowRetry: Boolean = false, completion: (String?) -> Unit) {
        // Reset here so each token request gets its own retry budget.
        this.retryCount = 0
        // Derived from a constant, so every install sends the same password value.
        val password: String = AppUtils.hashPassword("weldevikMini")
        if (userStore?.getUserId() == null && bearerToken == null) {
            // Called before createDeviceId because that method reads context.
            init(context)
            val userId = createDeviceId()
            Log2.info("user information ${userId}")
            register(userId, password, registered = false, allowRetry) {
                Log2.info("Bearer key from register flow obtained : ${getBearerToken() != null}")
                completion(getBearerToken())
            }
        } else if (bearerToken == null) {
           // When userId is not null but bearerToken is null
            val userId = userStore?.getUserId()
            Log2.info("user information ${userId}")
            // This branch is reached only when the stored id was non-null at the check above,
            // which the !! relies on.
            login(userId!!, password, allowRetry) {
                Log2.info("Bearer key from login flow obtained : ${getBearerToken() != null} and loginId : $userId")
                completion(getBearerToken())
            }
        } else {
            Log2.info("Bearer key already available")
            // Reuses the cached token without any network call.
            completion(bearerToken)
        }
    }

    private fun createDeviceId(): String {
        // The result is ANDROID_ID (when present) followed by two random 36-character UUIDs, so it
        // adds 72 characters and is new on every call.
        val androidId = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
        return if (androidId != null) {
            (androidId
                + UUID.randomUUID().toString() + UUID.randomUUID().toString())
        } else {
            (UUID.randomUUID().toString() + UUID.randomUUID().toString())
        }
    }

    private fun login(userId: String, password: String, allowRetry: Boolean, onComplete: () -> Unit) {
        WeldevikApi.getInstance().login(userId, password, object : MessageListener {
            override fun onAuthResult(status: ApiResult, token: String?, code: Int?) {
                Log2.info("status from the login ${status} ${code}")
                when(status) {
                    ApiResult.OK -> {
                        setBearerToken(token)
                        // The id is saved only after a successful login, so the next start takes
                        // the login branch.
                        userStore?.setUserId(userId)
                        Log2.info("Login success: {$userId} ")
                        onComplete()
                    }
                    ApiResult.USER_INVALID_CREDENTIALS -> {
                        // credentials rejected: register a freshly generated device id instead
                        val userId = createDeviceId()
                        register(userId, password, registered = true, allowRetry) {
                            Log2.info("ID generated and registration success: {$userId} ")
                            onComplete()
                        }
                    }
                    ApiResult.COMMUNICATION_ERROR -> {
                        retryCount++
                        // if retry is true then only retry for count of 2
                        if(allowRetry) {
                            // The counter is incremented first, so with retry enabled errors 1 and
                            // 2 retry and error 3 gives up: three attempts at most.
                            if (retryCount > 2) {
                                onComplete()
                            } else {
                                login(userId, password, allowRetry, onComplete)
                            }
                        } else {
                            // Without retry the flow completes at once, and the token stays null.
                            onComplete()
                        }
                    }
                    else -> {
                        // Any other status completes without touching the token.
                        onComplete()
                    }
                }
            }
        })
    }

    // registered parameter will be true only if new userId is generated in case of INVALID CREDENTIAL from server
    private fun register(userId: String, password: String, registered: Boolean, allowRetry: Boolean, onComplete: () -> Unit) {
        WeldevikApi.getInstance().register(context, userId, password, object : MessageListener {
            override fun onAuthResult(status: ApiResult, token: String?, code: Int?) {
                Log2.info("status from the register ${status} ${code}")
                when(status) {
                    ApiResult.OK -> {
                        setBearerToken(token)
                        userStore?.setUserId(userId)
                        onComplete()
                    }
                    ApiResult.USER_ALREADY_EXIST_ERROR -> {

                        Log2.info("User already exists in Server: {$userId}")
                        // In case, if its new userId created, Why to do login with same created userId
                        if (!registered) {
                            // On first run the id already exists on the server, so log in with it
                            // instead.
                            login(userId, password, allowRetry) {
                                onComplete()
                            }
                        } else {
                            // A regenerated id that collides is not retried; completion receives
                            // the unchanged token.
                            onComplete()
                        }
                    }
                    ApiResult.COMMUNICATION_ERROR -> {
                        // Qualified because it runs inside the anonymous listener. It is the same
                        // counter that login increments.
                        this@SessionManager.retryCount++
                        // if retry is true then only retry for count of 2
                        if(allowRetry) {
                            if (retryCount > 2) {
                                onComplete()
                            } else {
                                register(userId, password, registered, allowRetry, onComplete)
                            }
                        } else {
                            onComplete()
                        }
                    }
                    else -> {
                        onComplete()
                    }
                }
            }
        })
    }
}
