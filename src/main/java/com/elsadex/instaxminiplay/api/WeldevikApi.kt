/*
 * Wraps one Retrofit client for the JSON service at RestBaseUrls.api, so that screens can log in,
 * register, upload files, download files and report analytics without touching HTTP. Each public
 * method builds a request, enqueues it asynchronously and passes the reply body to one of the
 * private parse methods. Those methods turn the JSON "status" field into an ApiResult and a
 * numeric code for the caller's listener. Transport failures, missing bodies, unparsable JSON and
 * missing tokens reach the same listener with the local codes 1013 (1010 for downloads), 1015,
 * 1016 and 1017. The shared authToken field is written by a successful auth reply and by the
 * token-taking calls, and the single instance is reached through the companion object.
 */
package com.elsadex.instaxminiplay.api

import android.content.Context

import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.api2.DataApi
import com.elsadex.instaxminiplay.api2.FileDownloadApi
import com.elsadex.instaxminiplay.api2.UserApi
import com.elsadex.instaxminiplay.network.RestBaseUrls
import com.elsadex.instaxminiplay.network.model.LoginRequest
import com.elsadex.instaxminiplay.network.model.PushRegisterRequest
import com.elsadex.instaxminiplay.network.model.RegisterRequest
import com.elsadex.instaxminiplay.util.ApiResult
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.Helper

import app.protocol.log.Log2

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The private constructor leaves the companion's instance as the only object, so every caller
 * shares one Retrofit client, one clientId and one authToken.
 */
class WeldevikApi private constructor() {

    /**
     * Built once in init and reused; each method calls retrofit.create for the interface it needs
     * on every call instead of caching the proxy.
     */
    private val retrofit: Retrofit
    /**
     * Read once at construction from Helper.getDeviceInfo and passed with login, register, both
     * uploads and verifyUid.
     */
    private val clientId: String
    /**
     * Shared mutable state that starts as null. parseAuthResponse sets it to "Bearer " plus the
     * server token, and the token-taking methods overwrite it with their own argument before
     * sending. Overlapping calls therefore see whichever value was written last.
     */
    private var authToken: String? = null

    init {
        clientId = Helper.getDeviceInfo()
        val retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.baseUrl(RestBaseUrls.api)
        // Retrofit asks converter factories in the order they were added, so registering scalars
        // first lets String and primitive types convert directly instead of going through Gson.
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create())
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())

        val okHttpClientBuilder = OkHttpClient.Builder()
        // Read timeout is 90 seconds and connect timeout is 20 seconds for every call made through
        // this client, uploads and downloads included.
        okHttpClientBuilder.readTimeout(90, TimeUnit.SECONDS)
        okHttpClientBuilder.connectTimeout(20, TimeUnit.SECONDS)
        retrofitBuilder.client(okHttpClientBuilder.build())
        retrofit = retrofitBuilder.build()
    }

    /**
     * Completes downloadFile. A body is saved to disk under fileName, and flag selects the
     * progress code sent before the final OK result, which carries the saved path.
     */
    private class ImageDownloadCallback internal constructor(private val fileName: String, private val flag: Boolean, private val callback: CodeDetailListener) : Callback<ResponseBody> {

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val body = response.body()
            if (body != null) {
                // The file is written inside onResponse, so on Android the save runs on the thread
                // Retrofit uses for callbacks, by default the main thread.
                val path = AppUtils.saveFileBody(body, fileName, flag)
                // A true flag reports 50 and a false flag reports 100. Both codes come before
                // onResult, so a listener sees the code first and then the path.
                if (flag) {
                    callback.onCode(50)
                } else {
                    callback.onCode(100)
                }
                callback.onResult(ApiResult.OK, 0, path)
            } else {
                // Retrofit's body() is null for any unsuccessful HTTP response as well as an empty
                // one, so error status codes from the server also end here with 1015.
                callback.onResult(ApiResult.INVALID_RESPONSE, 1015, null)
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            // Download failures use 1010, while the other requests report transport failure as
            // 1013.
            callback.onResult(ApiResult.COMMUNICATION_ERROR, 1010, null)
        }
    }

    /**
     * Maps a reply with only a status to a result. Status 0 gives OK, and any other number is
     * passed on unchanged with INVALID_RESPONSE, so {"status":"7"} yields INVALID_RESPONSE and 7.
     * Nothing is sent to AnalyticsTracker here.
     */
    private fun parseSimpleStatusResponse(message: String, listener: CodeMessageListener) {
        try {
            val jsonObject = JSONObject(message)
            // getString also accepts a numeric JSON value and returns its text, so both "0" and 0
            // reach Integer.valueOf.
            val downloadStatus = jsonObject.getString("status")
            when (Integer.valueOf(downloadStatus)) {
                0 -> listener.onResult(ApiResult.OK, 0, "")
                else -> listener.onResult(ApiResult.INVALID_RESPONSE, Integer.valueOf(downloadStatus), "")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // 1016 marks a body that is not JSON or has no status key.
            listener.onResult(ApiResult.INVALID_RESPONSE, 1016, "")
        }
    }

    /**
     * Like parseSimpleStatusResponse, but 8008 gets its own result, NO_DATA_FOUND_IN_SERVER_ERROR,
     * and every non-zero outcome is also logged to AnalyticsTracker.
     */
    private fun parseStatusResponse(message: String, listener: CodeMessageListener) {
        try {
            val jsonObject = JSONObject(message)
            val downloadStatus = jsonObject.getString("status")
            when (Integer.valueOf(downloadStatus)) {
                0 -> {
                    listener.onResult(ApiResult.OK, 0, "")
                }
                8008 -> {
                    listener.onResult(ApiResult.NO_DATA_FOUND_IN_SERVER_ERROR, 8008, "")
                    // The listener is called before the analytics log, so the caller's result does
                    // not wait on logging.
                    AnalyticsTracker.logErrorStatus(8008, "SERVER_NO_DATA_FOUND_ERROR")
                }
                else -> {

                    listener.onResult(ApiResult.INVALID_RESPONSE, Integer.valueOf(downloadStatus), "")
                    AnalyticsTracker.logErrorStatus(Integer.valueOf(downloadStatus), "INVALID_RESPONSE")
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            listener.onResult(ApiResult.INVALID_RESPONSE, 1016, "")
            AnalyticsTracker.logErrorStatus(1016, e.localizedMessage)
        }
    }

    /**
     * On status 0 the raw "data" string is handed to the listener as the message; the error
     * branches hand over an empty string.
     */
    private fun parseFailedUidListResponse(message: String, listener: CodeMessageListener) {
        try {
            val jsonObject = JSONObject(message)
            val downloadStatus = jsonObject.getString("status")
            // data is read before the status is checked, so a reply without a data key falls into
            // the catch and reports 1016 whatever its status was.
            val uidList = jsonObject.getString("data")
            when (Integer.valueOf(downloadStatus)) {
                0 -> {
                    listener.onResult(ApiResult.OK, 0, uidList)
                }
                8008 -> {
                    listener.onResult(ApiResult.NO_DATA_FOUND_IN_SERVER_ERROR, 8008, "")
                }
                else -> {
                    listener.onResult(ApiResult.INVALID_RESPONSE, Integer.valueOf(downloadStatus), "")
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            listener.onResult(ApiResult.INVALID_RESPONSE, 1016, "")
        }
    }

    /**
     * Reads the remaining count from "data" as text and returns it unchanged on status 0. Status
     * 8008 and other codes map as in parseFailedUidListResponse.
     */
    private fun parseDownloadCountResponse(message: String, listener: CodeMessageListener) {
        try {
            val jsonObject = JSONObject(message)
            val downloadStatus = jsonObject.getString("status")
            val uid = jsonObject.getString("data")
            when (Integer.valueOf(downloadStatus)) {
                0 -> {
                    // a blank remaining count is reported as an empty string
                    listener.onResult(ApiResult.OK, 0, if (uid.length == 0 || uid.isBlank()) "" else uid)
                }
                8008 -> {
                    listener.onResult(ApiResult.NO_DATA_FOUND_IN_SERVER_ERROR, 8008, "")
                }
                else -> {
                    listener.onResult(ApiResult.INVALID_RESPONSE, Integer.valueOf(downloadStatus), "")
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            listener.onResult(ApiResult.INVALID_RESPONSE, 1016, "")
        }
    }

    /**
     * Returns the server's "data" value as the xid on status 0. Status 8009 maps to
     * DUPLICATE_DATA_FOUND_SERVER_ERROR, and every failure path here passes "0" instead of an id.
     */
    private fun parseDataResponse(message: String, listener: NumericCodeListener) {
        try {
            val jsonObject = JSONObject(message)
            val downloadStatus = jsonObject.getString("status")
            val xid = jsonObject.getString("data")
            when (Integer.valueOf(downloadStatus)) {
                0 -> {
                    listener.onResult(ApiResult.OK, 0, xid)
                }
                8009 -> {
                    listener.onResult(ApiResult.DUPLICATE_DATA_FOUND_SERVER_ERROR, 8009, "0")

                    AnalyticsTracker.logErrorStatus(8009, "SERVER_DUPLICATE_DATA_FOUND_ERROR")
                }
                else -> {

                    listener.onResult(ApiResult.INVALID_RESPONSE, Integer.valueOf(downloadStatus), "0")
                    AnalyticsTracker.logErrorStatus(Integer.valueOf(downloadStatus), "INVALID_RESPONSE")
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            listener.onResult(ApiResult.INVALID_RESPONSE, 1016, "0")
            AnalyticsTracker.logErrorStatus(1016, e.localizedMessage)
        }
    }

    /**
     * Shared by login and register. Status 0 stores and returns the token, 6002 and 5004 get their
     * own results, and any other status is passed through as INVALID_RESPONSE with that code.
     */
    private fun parseAuthResponse(message: String, listener: MessageListener) {
        try {
            val jsonObject = JSONObject(message)
            val downloadStatus = jsonObject.getString("status")
            when (Integer.valueOf(downloadStatus)) {
                0 -> {
                    val token = jsonObject.getString("data")
                    // The prefix is added here, so a data value of "abc" becomes "Bearer abc",
                    // both in authToken and in what the listener receives.
                    authToken = "Bearer $token"
                    // On success the code passed is the parsed status, which is 0 in this branch.
                    listener.onAuthResult(ApiResult.OK, authToken, Integer.valueOf(downloadStatus))
                }
                6002 -> {
                    listener.onAuthResult(ApiResult.USER_INVALID_CREDENTIALS, null, 6002)
                    AnalyticsTracker.logErrorStatus(6002, "USER_INVALID_CREDENTIALS")
                }
                5004 -> {
                    listener.onAuthResult(ApiResult.USER_ALREADY_EXIST_ERROR, null, 5004)
                    AnalyticsTracker.logErrorStatus(5004, "USER_ALREADY_EXIST_ERROR")
                }
                else -> {
                    listener.onAuthResult(ApiResult.INVALID_RESPONSE, null, Integer.valueOf(downloadStatus))
                    AnalyticsTracker.logErrorStatus(Integer.valueOf(downloadStatus), "INVALID_RESPONSE")
                }

            }
        } catch (e: JSONException) {
            Log2.info("processAuthenticationResponse json parsing error ${e.printStackTrace()}")
            e.printStackTrace()
            // Unparsable JSON gives a null token and code 1016, the same shape as the other
            // failure branches.
            listener.onAuthResult(ApiResult.INVALID_RESPONSE, null, 1016)
            AnalyticsTracker.logErrorStatus(1016, e.localizedMessage)
        }
    }

    /**
     * Sends the username and password with clientId and hands the reply to parseAuthResponse. A
     * null body reports 1015 and a transport failure reports 1013, both with a null token.
     */
    fun login(username: String, password: String, listener: MessageListener) {
        val registerRequest = LoginRequest(username, password)
        val api2 = retrofit.create(UserApi::class.java)
        Log2.info("Login call started username = $username")
        val call = api2.login(clientId, registerRequest)
        call.enqueue(object : Callback<ResponseBody> {

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Log2.info("onResponse " + response.body())
                val body = response.body()
                if (body != null) {
                    // string() reads the whole body and consumes it, so the text is captured once
                    // and passed on rather than read again.
                    val jsonString = body.string()
                    parseAuthResponse(jsonString, listener)
                } else {
                    listener.onAuthResult(ApiResult.INVALID_RESPONSE, null, 1015)
                    AnalyticsTracker.logFileError(1015, "SERVER_RESPONSE_NULL", username, "login")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log2.info("onFailure")
                listener.onAuthResult(ApiResult.COMMUNICATION_ERROR, null, 1013)
                AnalyticsTracker.logFileError(1013, t.localizedMessage, username, "login")

            }
        })
    }

    /**
     * Registers a user with the default locale's country code and then follows the same reply path
     * as login, analytics labels included.
     */
    fun register(context: Context?, username: String, password: String, listener: MessageListener) {
        val country = Locale.getDefault().country
        val registerRequest = RegisterRequest(username, password, country)
        val api2 = retrofit.create(UserApi::class.java)
        val call = api2.registerDevice(clientId, registerRequest)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                if (body != null) {
                    val jsonString = body.string()
                    parseAuthResponse(jsonString, listener)
                } else {
                    listener.onAuthResult(ApiResult.INVALID_RESPONSE, null, 1015)
                    AnalyticsTracker.logFileError(1015, "SERVER_RESPONSE_NULL", username, "login")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                listener.onAuthResult(ApiResult.COMMUNICATION_ERROR, null, 1013)
                AnalyticsTracker.logFileError(1013, t.localizedMessage, username, "login")
            }
        })
    }

    /**
     * Stores the given token in authToken and sends it as the authorization argument with a
     * request built from the country, the literal "gcm" and the handle.
     */
    fun registerPushToken(mContext: Context, handle: String, token: String, listener: CodeMessageListener) {
        authToken = token
        val country = Locale.getDefault().country
        if (authToken != null) {
            val registerRequest = PushRegisterRequest(country, "gcm", handle)
            val api2 = retrofit.create(UserApi::class.java)
            val call = api2.registerPushNotification(authToken!!, registerRequest)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val body = response.body()
                    if (body != null) {
                        val jsonString = body.string()
                        try {
                            // The status is parsed here only for logging. A parse failure is
                            // printed and ignored, and parseSimpleStatusResponse then parses the
                            // same text again and reports 1016.
                            val status = JSONObject(jsonString).getString("status")
                            Log2.info("Firebase Token status", status)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        parseSimpleStatusResponse(jsonString, listener)
                    } else {
                        listener.onResult(ApiResult.INVALID_RESPONSE, 1015, "")
                        AnalyticsTracker.logErrorStatus(1015, "SERVER_RESPONSE_NULL")
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    listener.onResult(ApiResult.COMMUNICATION_ERROR, 1013, "")
                    AnalyticsTracker.logErrorStatus(1013, t.localizedMessage)
                }
            })

        } else {
            // Reached only when authToken is null after the assignment above; no request is sent.
            listener.onResult(ApiResult.UNAUTHORIZED, 1017, "")
            AnalyticsTracker.logErrorStatus(1017, "NOT_AUTHORISED_ERROR")
        }
    }

    /**
     * Uploads one file as multipart form data along with the id, password hash, device id,
     * versions and retention period. The reply goes through parseDataResponse, so the listener
     * gets the server's xid on success.
     */
    fun uploadImage(xid: String,
                    file: File, token: String,
                    hashedPassword: String, deviceId: String,
                    swVersion: String, fwVersion: String,
                    retentionPeriod: String, listener: NumericCodeListener) {
        authToken = token

        if (authToken != null) {
            val api2 = retrofit.create(DataApi::class.java)

            // FileUploadBody wraps the file and receives the same listener that later gets the
            // final result.
            val avatarBody = FileUploadBody(file, "Image", listener)
            // The part is sent under the form field name "file" and keeps the file's own name.
            val avatarPart = MultipartBody.Part.createFormData("file", file.name, avatarBody)
            // The software version is prefixed, so "1.2" is sent as "Android_1.2".
            val call = api2.uploadImages(token, clientId, xid, hashedPassword, deviceId, "Android_$swVersion", fwVersion, retentionPeriod, avatarPart)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val body = response.body()
                    if (body != null) {
                        val jsonString = body.string()
                        parseDataResponse(jsonString, listener)
                    } else {
                        listener.onResult(ApiResult.INVALID_RESPONSE, 1015, "")
                        AnalyticsTracker.logFileError(1015, "SERVER_RESPONSE_NULL", xid, null)
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    listener.onResult(ApiResult.COMMUNICATION_ERROR, 1013, "")
                    AnalyticsTracker.logFileError(1013, t.localizedMessage, xid, null)
                }
            })
        } else {
            listener.onResult(ApiResult.UNAUTHORIZED, 1017, "")
            AnalyticsTracker.logFileError(1017, "NOT_AUTHORISED_ERROR", xid, null)
        }
    }

    /**
     * Same flow as uploadImage, but through DataApi.uploadAudio with only the id, the
     * downloadStatus value and the file. The reply is handled by parseDataResponse.
     */
    fun uploadImageWithStatus(xid: String,
                              file: File,
                              token: String,
                              downloadStatus: String,
                              listener: NumericCodeListener) {
        authToken = token

        if (authToken != null) {
            val api2 = retrofit.create(DataApi::class.java)

            val avatarBody = FileUploadBody(file, "Image", listener)
            val avatarPart = MultipartBody.Part.createFormData("file", file.name, avatarBody)
            val call = api2.uploadAudio(token, clientId, xid, downloadStatus, avatarPart)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val body = response.body()
                    if (body != null) {
                        val jsonString = body.string()
                        parseDataResponse(jsonString, listener)
                    } else {
                        listener.onResult(ApiResult.INVALID_RESPONSE, 1015, "")
                        AnalyticsTracker.logFileError(1015, "SERVER_RESPONSE_NULL", xid, null)
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    listener.onResult(ApiResult.COMMUNICATION_ERROR, 1013, "")
                    AnalyticsTracker.logFileError(1013, t.localizedMessage, xid, null)
                }
            })
        } else {
            listener.onResult(ApiResult.UNAUTHORIZED, 1017, "")
            AnalyticsTracker.logFileError(1017, "NOT_AUTHORISED_ERROR", xid, null)
        }
    }


    /**
     * Sends datauid with the token and clientId through DataApi.deleteUserData.
     * parseStatusResponse handles the reply, so 8008 reaches the listener as
     * NO_DATA_FOUND_IN_SERVER_ERROR.
     */
    fun verifyUid(datauid: String, token: String, listener: CodeMessageListener) {
        authToken = token
        if (authToken != null) {
            val api2 = retrofit.create(DataApi::class.java)
            val call = api2.deleteUserData(token, datauid, clientId)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val body = response.body()
                    if (body != null) {
                        val jsonString = body.string()
                        parseStatusResponse(jsonString, listener)
                    } else {
                        listener.onResult(ApiResult.INVALID_RESPONSE, 1015, "")
                        AnalyticsTracker.logFileError(1015, "SERVER_RESPONSE_NULL", datauid, null)
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    listener.onResult(ApiResult.COMMUNICATION_ERROR, 1013, "")
                    AnalyticsTracker.logFileError(1013, t.localizedMessage, datauid, null)
                }
            })

        } else {
            listener.onResult(ApiResult.UNAUTHORIZED, 1017, "")
            AnalyticsTracker.logFileError(1017, "NOT_AUTHORISED_ERROR", datauid, null)
        }
    }

    /**
     * Needs no token. The reply is handled by ImageDownloadCallback, and downloadMetadata becomes
     * its flag, which picks the 50 or 100 progress code.
     */
    fun downloadFile(url: String, fileName: String, downloadMetadata: Boolean, callback: CodeDetailListener) {
        val api2 = retrofit.create(FileDownloadApi::class.java)
        val call = api2.downloadFile(url)
        call.enqueue(ImageDownloadCallback(fileName, downloadMetadata, callback))
    }

    /**
     * userName is written to authToken and sent as the authorization argument. When it is null,
     * the listener gets UNAUTHORIZED with 1017 and no request is made.
     */
    fun sendAnalytics(analyticsStatus: Boolean, weldevikId: String?, token: String?, userName: String?, listener: CodeMessageListener) {
        authToken = userName
        if (userName != null) {
            val api2 = retrofit.create(DataApi::class.java)
            val country = Locale.getDefault().country
            val registerRequest = JSONObject()
            // org.json drops a key whose value is null, so a null token or weldevikId leaves that
            // field out of the body rather than sending null.
            registerRequest.put("smartphoneId", token)
            registerRequest.put("cameraId", weldevikId)
            registerRequest.put("platform", "Android")
            registerRequest.put("analyticsStatus", analyticsStatus)
            registerRequest.put("country", country)
            // The JSON object is sent as a raw UTF-8 JSON body rather than through a converter.
            val postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), registerRequest.toString())
            val call = api2.addAnalyticsStatus(userName, postBody)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val body = response.body()
                    if (body != null) {
                        val jsonString = body.string()
                        // Only the status is checked, so the listener's message is always empty on
                        // this path.
                        parseSimpleStatusResponse(jsonString, listener)
                    } else {
                        listener.onResult(ApiResult.INVALID_RESPONSE, 1015, "")
                        AnalyticsTracker.logNsErrorDetail(1015, "ANALYTICS_RESPONSE_NULL")
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    listener.onResult(ApiResult.COMMUNICATION_ERROR, 1013, "")
                    AnalyticsTracker.logNsErrorMessage(1013, "ANALYTICS_NO_INTERNET")
                }
            })

        } else {
            listener.onResult(ApiResult.UNAUTHORIZED, 1017, "")
            AnalyticsTracker.logNsErrorDetail(1017, "ANALYTICS__AUTHORISED")
        }
    }

    /**
     * Sends uidList unchanged as the request body, so the caller must pass text that is already
     * JSON. On status 0 the listener gets the server's "data" string.
     */
    fun fetchDownloadStatus(uidList: String, listener: CodeMessageListener) {
        val api2 = retrofit.create(DataApi::class.java)
        val postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), uidList.toString())
        val call = api2.updateVideoDownloadStatus(postBody)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                if (body != null) {
                    val jsonString = body.string()
                    parseFailedUidListResponse(jsonString, listener)
                } else {
                    listener.onResult(ApiResult.INVALID_RESPONSE, 1015, "")
                    AnalyticsTracker.logUploadError(1015, "V2_SOUNDCHEKI_DOWNLOAD_STATUS_RESPONSE_NULL", "", "", "")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                listener.onResult(ApiResult.COMMUNICATION_ERROR, 1013, "")
                AnalyticsTracker.logUploadError(1013, "V2_SOUNDCHEKI_DOWNLOAD_STATUS_NO_INTERNET_MESSAGE", "", "", "")
            }
        })
    }



    /**
     * Wraps the uid in a {"uid": ...} JSON body and sends it with the authorization value. A null
     * authorization reports 1017 without a request.
     */
    fun fetchDownloadCount(uid: String?, authorization: String?, listener: CodeMessageListener) {
        authToken = authorization
        if (authorization != null) {
            val api2 = retrofit.create(DataApi::class.java)
            val params = JSONObject()
            // As in sendAnalytics, a null uid leaves the key out, so the body becomes {}.
            params.put("uid", uid)
            val postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString())

            val call = api2.updateVideoDownloadCount(authorization, postBody)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val body = response.body()
                    if (body != null) {
                        val jsonString = body.string()
                        parseDownloadCountResponse(jsonString, listener)
                    } else {
                        listener.onResult(ApiResult.INVALID_RESPONSE, 1015, "")
                        AnalyticsTracker.logNsErrorMessage(1015, "SOUND_CHEKI_DOWNLOAD_COUNT_RESPONSE_NULL")
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    listener.onResult(ApiResult.COMMUNICATION_ERROR, 1013, "")
                    AnalyticsTracker.logNsErrorMessage(1013, "SOUND_CHEKI_DOWNLOAD_COUNT_NO_INTERNET")
                }
            })
        } else {
            listener.onResult(ApiResult.UNAUTHORIZED, 1017, "")
            AnalyticsTracker.logNsErrorMessage(1017, "SOUND_CHEKI_DOWNLOAD_COUNT_NOT_AUTHORISED")
        }
    }

    companion object {
        @JvmField val instance = WeldevikApi()

        fun getInstance(): WeldevikApi {
            return instance
        }
    }

}
