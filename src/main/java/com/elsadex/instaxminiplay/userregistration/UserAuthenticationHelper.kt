/*
 * Gets a bearer key for the device and keeps it, with the user id, in process-wide state.
 * authenticateUser picks one of three paths: with no stored id and no key it registers a generated
 * id, with a stored id it logs in, and with a key already held it returns that key at once. Login
 * registers a fresh id when the credentials are rejected, and registration logs in when the id
 * already exists. Every path ends by calling the completion once, passing the key or null if
 * nothing succeeded.
 */
package com.elsadex.instaxminiplay.userregistration

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import app.protocol.log.Log2
import com.elsadex.instaxminiplay.network.IWeldevikRestServiceAuthenticationCallback
import com.elsadex.instaxminiplay.network.WeldevikRestService
import com.elsadex.instaxminiplay.util.Helper
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode
import com.elsadex.instaxminiplay.util.Preferences
import java.util.UUID

@SuppressLint("StaticFieldLeak")
object UserAuthenticationHelper {
    private var context: Context? = null
    private var preferences: Preferences? = null
    /**
     * Once set, this stays set for the life of the process, and while it is non-null
     * authenticateUser makes no network call.
     */
    var bearerKey:String? = null
    /**
     * Counts communication errors across the whole login and register chain of one
     * authenticateUser call, not per request.
     */
    private var retryCount: Int = 0

    fun authenticateUser(context: Context, retryConnect: Boolean = false, completion: (String?) -> Unit) {
        retryCount = 0
        // Every login and registration started by this call uses this same hashed password.
        val pass = Helper.getHashedPassword("weldevikMini")

        // Preferences is only set by initAuthentication, so until that has run this branch is
        // taken, and it is the only branch that calls it.
        if ((preferences?.userId == null) && (bearerKey == null)){
            // First time app launch
            initAuthentication(context)
            val userId = generateRandomUUID()
            Log2.info("user information $userId")
            doRegister(userId, pass, false, retryConnect) {
                // The key is logged as *** when present and as null when absent, so the token
                // itself never reaches the log.
                Log2.info("Bearer key from register flow : ${bearerKey?.let { "***" }}")
                completion(bearerKey)
            }

        } else if(bearerKey == null) {
            // Already App launched, but no bearer key
            val userId = preferences?.userId
            Log2.info("user information $userId")
            // To get here the first test failed while bearerKey is null, so preferences?.userId is
            // non-null and the !! cannot throw.
            doLogin(userId!!, pass, retryConnect) {
                Log2.info("Bearer key from login flow : ${bearerKey?.let { "***" }} and loginId : $userId")
                completion(bearerKey)
            }
        } else {
            Log2.info("Bearer key : ${bearerKey?.let { "***" }}")
            completion(bearerKey)
        }
    }

    private fun doLogin(username: String, password: String, retryConnect: Boolean, completion: () -> Unit) {
        attemptLogin(username, password, completion, retryConnect)
    }

    private fun attemptLogin(username: String, password: String, completion: () -> Unit, retryConnect: Boolean) {
        WeldevikRestService.getInstance().login(username, password, object : IWeldevikRestServiceAuthenticationCallback {
            override fun onCompleted(status: WeldevikRestResponseCode, accessToken: String?, statusCode: Int?) {
                Log2.info("status from the login $status $statusCode")
                when (status) {
                    WeldevikRestResponseCode.OK -> {
                        bearerKey = accessToken
                        preferences?.userId = username
                        Log2.info("Login success: {$username} ")
                        completion()
                    }

                    // The fresh id is registered with reRegister true, so a
                    // USER_ALREADY_EXIST_ERROR from that call completes instead of calling login
                    // again, which keeps login and register from looping.
                    WeldevikRestResponseCode.USER_INVALID_CREDENTIALS -> {
                        val userId = generateRandomUUID()
                        doRegister(userId, password, true, retryConnect) {
                            Log2.info("ID generated and registration success: {$userId} ")
                            completion()
                        }
                    }

                    WeldevikRestResponseCode.COMMUNICATION_ERROR -> {
                        // Example: three errors in a row give retryCount 1 and then 2, each
                        // followed by a retry, and then 3, which exceeds 2 and completes. That
                        // makes at most three attempts, and any register errors in the same call
                        // use up the same budget.
                        retryCount++
                        if (!retryConnect) {
                            completion()
                        } else if (retryCount > 2) {
                            completion()
                        } else {
                            attemptLogin(username, password, completion, retryConnect)
                        }
                    }

                    else -> {
                        // Any other status completes without setting bearerKey, so the caller gets
                        // null on this path.
                        completion()
                    }
                }
            }
        })
    }

    private fun doRegister(username: String, password: String, reRegister: Boolean, retryConnect: Boolean , completion: () -> Unit) {
        attemptRegister(username, password, completion, reRegister, retryConnect)
    }

    private fun attemptRegister(username: String, password: String, completion: () -> Unit, reRegister: Boolean, retryConnect: Boolean) {
        WeldevikRestService.getInstance().register(context, username, password, object : IWeldevikRestServiceAuthenticationCallback {
            override fun onCompleted(status: WeldevikRestResponseCode, accessToken: String?, statusCode: Int?) {
                Log2.info("status from the register $status $statusCode")
                when (status) {
                    WeldevikRestResponseCode.OK -> {
                        bearerKey = accessToken
                        preferences?.userId = username
                        completion()
                    }

                    WeldevikRestResponseCode.USER_ALREADY_EXIST_ERROR -> {
                        Log2.info("User already exists in Server: {$username}")
                        // Only a first registration falls back to login; a re-registration started
                        // by a rejected login stops here.
                        if (!reRegister) {
                            doLogin(username, password, retryConnect) {
                                completion()
                            }
                        } else {
                            completion()
                        }
                    }

                    WeldevikRestResponseCode.COMMUNICATION_ERROR -> {
                        // The counter is shared with login, so errors already counted there leave
                        // fewer retries for this path.
                        retryCount++
                        if (!retryConnect) {
                            completion()
                        } else if (retryCount > 2) {
                            completion()
                        } else {
                            attemptRegister(username, password, completion, reRegister, retryConnect)
                        }
                    }

                    else -> {
                        completion()
                    }
                }
            }
        })
    }

    private fun generateRandomUUID(): String {
        val androidId = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
        // The result is the ANDROID_ID followed by two random UUIDs of 36 characters each, so one
        // device can still produce distinct ids. Without an ANDROID_ID, the two UUIDs alone are
        // used.
        val strId = androidId?.plus(UUID.randomUUID().toString() + UUID.randomUUID())
        return strId ?: (UUID.randomUUID().toString() + UUID.randomUUID())
    }

    /**
     * This must run before any registration, because attemptRegister passes this context and
     * successful calls store the id through preferences.
     */
    fun initAuthentication(context: Context) {
        this.context = context
        preferences = Preferences(context)
    }
}
