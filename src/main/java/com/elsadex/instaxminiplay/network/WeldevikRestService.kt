/*
 * Sends the app's REST calls through one Retrofit instance backed by an OkHttp client that adds a
 * User-Agent header to every request. Each public method builds a request, enqueues it, and in the
 * response handler either passes the body text to a private process… method or reports a fixed
 * code. Those parsers read the JSON "status" field and map 0 to OK and selected server codes to
 * specific WeldevikRestResponseCode values. Methods that take a token first copy it into the
 * shared accessToken field, and a successful login or registration overwrites that field with a
 * "Bearer " prefixed value. Most failure paths also report a non-fatal event to AppEventHandler.
 */
package com.elsadex.instaxminiplay.network

import android.content.Context

import app.protocol.log.Log2
import com.elsadex.instaxminiplay.googleanalytics.AppEventHandler
import com.elsadex.instaxminiplay.network.api.AuthorizedApi
import com.elsadex.instaxminiplay.network.api.DownloadApi
import com.elsadex.instaxminiplay.network.api.UnauthorizedApi
import com.elsadex.instaxminiplay.network.model.LoginRequest
import com.elsadex.instaxminiplay.network.model.PushRegisterRequest
import com.elsadex.instaxminiplay.network.model.RegisterCameraRequest
import com.elsadex.instaxminiplay.network.model.RegisterRequest
import com.elsadex.instaxminiplay.util.Helper
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode
import com.elsadex.instaxminiplay.util.StorageManager

import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Singleton over the REST API. Every call is asynchronous via enqueue, and each outcome is
 * reported once through the caller's callback with an WeldevikRestResponseCode and a numeric status.
 * In these methods 1013 marks a transport failure, 1015 a missing body, 1016 an unparsable body
 * and 1017 a missing token.
 */
class WeldevikRestService private constructor() {
    /**
     * Built once in init. Every public method creates a fresh API proxy from it with create(), so
     * all calls share the same client, timeouts, header interceptor and converters.
     */
    private var retrofit: Retrofit
    /**
     * Read once when the singleton is constructed and then reused as-is. It is sent with login,
     * register, both uploads and delete, so a change in the device information after startup is
     * not picked up.
     */
    private var deviceInfo: String = Helper.getDeviceInfo();
    /**
     * State shared by all calls on the singleton. The token-taking methods overwrite it with the
     * caller's token before sending, and processAuthenticationResponse sets it to "Bearer " plus
     * the server's data. registerCamera reads this field back rather than its own parameter.
     */
    private var accessToken: String? = null

    init {
        // Read timeout of 90 seconds and connect timeout of 20 seconds. The interceptor copies
        // each outgoing request and adds a User-Agent header from UserAgentHelper. addHeader
        // appends the value rather than replacing an existing header.
        val client: OkHttpClient = OkHttpClient.Builder()
            .readTimeout(SERVER_WRITE_TIMEOUT, TimeUnit.SECONDS)
            .connectTimeout(SERVER_CONNECTION_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val requestBuilder = chain.request()
                    .newBuilder()
                    .addHeader("User-Agent", UserAgentHelper.getUserAgent())
                // OkHttp requests are immutable, so the request carrying the header must be
                // rebuilt from newBuilder() and passed on here. Otherwise the original request
                // would be sent without it.
                chain.proceed(requestBuilder.build())
            }
            .build()

        // Retrofit uses the first converter factory that accepts a type. Scalars is listed first
        // so String and primitive types are sent as plain text before Gson claims them, and Gson
        // serialises the request model classes. Responses are declared as ResponseBody and are
        // parsed by hand with org.json below.
        retrofit = Retrofit.Builder()
            .baseUrl(RestBaseUrls.rest)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
    }

    companion object {
        /**
         * Applied as the client's read timeout, in seconds.
         */
        private const val SERVER_WRITE_TIMEOUT = 90L
        /**
         * Connect timeout for the client, in seconds.
         */
        private const val SERVER_CONNECTION_TIMEOUT = 20L
        /**
         * Created eagerly when the companion initialises. Construction reads the device info and
         * builds the HTTP client at that point.
         */
        @JvmField val instance: WeldevikRestService = WeldevikRestService()

        /**
         * Returns the same object as the instance field, for callers that expect a getter.
         */
        fun getInstance(): WeldevikRestService = instance
    }

    /**
     * Posts the credentials with deviceInfo. A readable body goes to
     * processAuthenticationResponse, which stores the bearer token on status 0. The authentication
     * callback takes (code, token, status), unlike the (code, status, data) order used by the
     * other callbacks here.
     */
    fun login(
        userName: String, password: String, callback: IWeldevikRestServiceAuthenticationCallback
    ) {

        val loginRequest = LoginRequest(userName, password)

        val userService = retrofit!!.create(UnauthorizedApi::class.java!!)
        Log2.info("Login call started username = $userName")
        userService!!.login(deviceInfo, loginRequest)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // toString() only describes the body object and does not consume it. The body
                    // can therefore still be read with string() below.
                    Log2.info("onResponse ${response.body().toString()}")
                    // Retrofit returns a null body for responses outside the 2xx range, so HTTP
                    // errors as well as empty successes fall into the 1015 branch.
                    response.body()?.let {
                        // string() reads the whole body into memory and closes it, so it can be
                        // read only once. The text is handed to the shared authentication parser.
                        processAuthenticationResponse(it.string(), callback)
                    } ?: run {
                        callback.onCompleted(
                            WeldevikRestResponseCode.INVALID_RESPONSE,
                            null,
                            1015
                        )
                        AppEventHandler.logNonFatalEventAuthentication(
                            1015,
                            "SERVER_RESPONSE_NULL",
                            userName,
                            true
                        )
                    }
                }

                // Reached when the request could not complete, such as no connection or a read
                // taking longer than 90 seconds. The throwable's message goes to the analytics
                // event.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log2.info("onFailure")
                    callback.onCompleted(
                        WeldevikRestResponseCode.COMMUNICATION_ERROR,
                        null,
                        1013
                    )
                    AppEventHandler.logNonFatalEventAuthentication(
                        1013,
                        t.localizedMessage,
                        userName,
                        true
                    )
                }

            })
    }

    /**
     * Same flow as login, but the body also carries the device's country. The response goes
     * through the same parser, so a successful registration also stores a bearer token and passes
     * it to the callback.
     */
    fun register(
        mContext: Context?,
        userName: String,
        password: String,
        callback: IWeldevikRestServiceAuthenticationCallback
    ) {
        // Region code of the default locale at call time, sent with the registration.
        val country = Locale.getDefault().country


        val loginRequest = RegisterRequest(userName, password, country);

        val registerService = retrofit!!.create(UnauthorizedApi::class.java)
        registerService!!.register(deviceInfo, loginRequest)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    response.body()?.let {
                        // Sharing the login parser means registration status 5004 maps to
                        // USER_ALREADY_EXIST_ERROR and 6002 to USER_INVALID_CREDENTIALS.
                        processAuthenticationResponse(it.string(), callback)
                    } ?: run {
                        callback.onCompleted(
                            WeldevikRestResponseCode.INVALID_RESPONSE,
                            null,
                            1015
                        )
                        AppEventHandler.logNonFatalEventAuthentication(
                            1015,
                            "SERVER_RESPONSE_NULL",
                            userName,
                            true
                        )
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    callback.onCompleted(
                        WeldevikRestResponseCode.COMMUNICATION_ERROR,
                        null,
                        1013
                    )
                    AppEventHandler.logNonFatalEventAuthentication(
                        1013,
                        t.localizedMessage,
                        userName,
                        true
                    )
                }

            })
    }

    /**
     * Stores the caller's token, then sends the country, a push type and the push handle, using
     * the token as authorization. The reply goes through processUpdateAnalyticStatus, which needs
     * only "status": 0 gives OK, and anything else gives INVALID_RESPONSE with that status.
     */
    fun registerPush(
        mContext: Context,
        handle: String,
        token: String,
        callback: IWeldevikRestServiceCallback
    ) {
        accessToken = token

        val country = Locale.getDefault().country
        // Inside this block, it is the token just stored in accessToken.
        accessToken?.let {

            // Local value sent as the push type in the request body.
            val PUSH_TYPE_FCM: String = "gcm"
            val pushRegisterRequest = PushRegisterRequest(country, PUSH_TYPE_FCM, handle)

            val pushService = retrofit!!.create(UnauthorizedApi::class.java)
            pushService!!.registerPush(it, pushRegisterRequest)
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(
                        call: Call<ResponseBody?>,
                        response: Response<ResponseBody?>
                    ) {
                        response.body()?.let {
                            // The body is read a single time into jsonString because string()
                            // consumes it. The same text is used both for the log line and for the
                            // parser below.
                            val jsonString = response.body()!!.string()
                            // This parse exists only to log the status. A JSONException is printed
                            // and then processUpdateAnalyticStatus parses the same text again and
                            // reports 1016 itself, so the callback still fires once.
                            try {
                                val json = JSONObject(jsonString)
                                val status = json.getString("status")
                                Log2.info("Firebase Token status", status)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            processUpdateAnalyticStatus(jsonString, callback)
                        } ?: run {
                            // IWeldevikRestServiceCallback takes (code, status, data). On failure
                            // this method passes an empty data string.
                            callback.onCompleted(
                                WeldevikRestResponseCode.INVALID_RESPONSE,
                                1015,
                                ""
                            )
                            AppEventHandler.logNonFatalEvent(
                                1015,
                                "SERVER_RESPONSE_NULL"
                            )
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        callback.onCompleted(
                            WeldevikRestResponseCode.COMMUNICATION_ERROR,
                            1013,
                            ""
                        )
                        AppEventHandler.logNonFatalEvent(1013, t.localizedMessage)
                    }
                })
        } ?: run {
            callback.onCompleted(
                WeldevikRestResponseCode.UNAUTHORIZED,
                1017,
                ""
            )
            AppEventHandler.logNonFatalEvent(1017, "NOT_AUTHORISED_ERROR")
        }
    }

    /**
     * Registers a camera ID with its firmware version and the device country. The reply is parsed
     * inline rather than through a process… method: status 0 gives OK, and any other number is
     * passed on as INVALID_RESPONSE with that number.
     */
    fun registerCamera(
        cameraId: String,
        firmwareVersion: String?,
        token: String,
        callback: IWeldevikRestServiceCallback
    ) {
        val country = Locale.getDefault().country
        // The call below takes its authorization value from this field, not from the parameter, so
        // the two match only while nothing else writes accessToken in between.
        accessToken = token
        token?.let {
            val registerCameraRequest =
                RegisterCameraRequest(cameraId, firmwareVersion, country)
            val cameraService = retrofit!!.create(AuthorizedApi::class.java)
            cameraService!!.registerCamera(
                accessToken!!, registerCameraRequest
            ).enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    response.body()?.let {
                        try {
                            // The body is read once, through response.body() again, which is the
                            // same object as it.
                            val json = JSONObject(response.body()!!.string())
                            // On Android, getString also accepts a numeric JSON value. For
                            // example, {"status":0} yields "0", which becomes 0 below.
                            val status = json.getString("status")
                            val statusCode = Integer.valueOf(status)
                            if (statusCode == 0) {
                                callback.onCompleted(
                                    WeldevikRestResponseCode.OK,
                                    0,
                                    ""
                                )
                            } else {
                                callback.onCompleted(
                                    WeldevikRestResponseCode.INVALID_RESPONSE,
                                    statusCode,
                                    ""
                                )
                                // The server's own status number is logged as the event code, so
                                // event codes follow the server's values.
                                AppEventHandler.logNonFatalEvent(statusCode, "INVALID_RESPONSE")
                            }
                        } catch (e: JSONException) {
                            // A reply that is not JSON, or lacks "status", is reported as 1016.
                            callback.onCompleted(
                                WeldevikRestResponseCode.INVALID_RESPONSE,
                                1016,
                                ""
                            )
                            AppEventHandler.logNonFatalEvent(1016, e.localizedMessage)
                        }
                    } ?: run {
                        callback.onCompleted(
                            WeldevikRestResponseCode.INVALID_RESPONSE,
                            1015,
                            ""
                        )
                        AppEventHandler.logNonFatalEvent(
                            1015,
                            "SERVER_RESPONSE_NULL"
                        )
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    callback.onCompleted(
                        WeldevikRestResponseCode.COMMUNICATION_ERROR,
                        1013,
                        ""
                    )
                    // localizedMessage may be null, so a fixed text is logged in its place.
                    AppEventHandler.logNonFatalEvent(
                        1013,
                        t.localizedMessage ?: "Localised message not available"
                    )
                }

            })
        } ?: run {
            callback.onCompleted(
                WeldevikRestResponseCode.UNAUTHORIZED,
                1017,
                ""
            )
            AppEventHandler.logNonFatalEvent(1017, "NOT_AUTHORISED_ERROR")
        }
    }

    /**
     * Sends the analytics opt-in flag together with the IDs, the platform and the country. A null
     * token skips the request and reports UNAUTHORIZED with 1017. accessToken has already been set
     * to null by then.
     */
    fun updateAnalyticsStatus(
        isEnabled: Boolean,
        cameraId: String?,
        smartphoneId: String?,
        token: String?,
        callback: IWeldevikRestServiceCallback
    ) {
        accessToken = token
        token?.let {
            val analyticsService = retrofit!!.create(AuthorizedApi::class.java)
            val country = Locale.getDefault().country
            // JSONObject.put with a null value removes the key. A null smartphoneId or cameraId is
            // therefore left out of the body instead of being sent as null.
            var json = JSONObject();
            json.put("smartphoneId", smartphoneId)
            json.put("cameraId", cameraId)
            json.put("platform", "Android")
            json.put("analyticsStatus", isEnabled)
            json.put("country", country)
            // OkHttp 3 style: the body string is encoded with the charset named in this media
            // type.
            val mediaType = MediaType.parse("application/json; charset=utf-8")
            val requestBody =
                RequestBody.create(mediaType, json.toString())
            analyticsService!!.updateAnalyticStatus(token!!, requestBody)
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(
                        call: Call<ResponseBody?>,
                        response: Response<ResponseBody?>
                    ) {
                        response.body()?.let {
                            // Only "status" is read. 0 reports OK with empty data, and any other
                            // number is passed on as INVALID_RESPONSE.
                            processUpdateAnalyticStatus(it.string(), callback);
                        } ?: run {
                            callback.onCompleted(
                                WeldevikRestResponseCode.INVALID_RESPONSE, 1015, ""
                            )
                            AppEventHandler.logNonFatalEvent(
                                1015,
                                "ANALYTICS_RESPONSE_NULL"
                            )
                        }
                    }
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        callback.onCompleted(WeldevikRestResponseCode.COMMUNICATION_ERROR, 1013, "")
                        // The failure event uses a fixed label rather than the throwable's
                        // message.
                        AppEventHandler.logNonFatalEvent(
                            1013,
                            "ANALYTICS_NO_INTERNET"
                        )
                    }
                })
        } ?: run {
            callback.onCompleted(WeldevikRestResponseCode.UNAUTHORIZED, 1017, "")
            AppEventHandler.logNonFatalEvent(1017, "ANALYTICS__AUTHORISED")
        }
    }

    /**
     * Uploads an image as multipart with its metadata. ProgressRequestBody reports progress to the
     * callback as the file is written, under the label "Image". The reply goes to
     * processImageUploadToServer: 0 passes the server's data string, 8009 maps to
     * DUPLICATE_DATA_FOUND_SERVER_ERROR, and other errors pass "0" as data.
     */
    fun uploadSoundChekiImage(
        uid: String,
        file: File,
        token: String,
        hashedPassword: String,
        deviceId: String,
        swVersion: String,
        fwVersion: String,
        retentionPeriod: String,
        callback: IWeldevikRestServiceFileUploadCallback
    ) {
        accessToken = token
        token?.let {
            val uploadService = retrofit!!.create(AuthorizedApi::class.java)
            val fileBody = ProgressRequestBody(
                file,
                "Image",
                callback
            )
            // Creates a part named "file" whose filename is the local file's name.
            val filePart = MultipartBody.Part.createFormData("file", file.name, fileBody)
            // The software version is sent with a prefix. For example, swVersion "2.1.0" is sent
            // as "Android_2.1.0".
            uploadService!!.imageUpload(
                token,
                deviceInfo,
                uid,
                hashedPassword,
                deviceId,
                "Android_" + swVersion,
                fwVersion,
                retentionPeriod,
                filePart
            ).enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    response.body()?.let {
                        processImageUploadToServer(it.string(), callback);
                    } ?: run {
                        callback.onCompleted(
                            WeldevikRestResponseCode.INVALID_RESPONSE,
                            1015,
                            ""
                        )
                        // Upload events are tagged with the uid rather than a user name.
                        AppEventHandler.logNonFatalEventAuthentication(
                            1015,
                            "SERVER_RESPONSE_NULL",
                            uid
                        )
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    callback.onCompleted(
                        WeldevikRestResponseCode.COMMUNICATION_ERROR,
                        1013,
                        ""
                    )
                    AppEventHandler.logNonFatalEventAuthentication(
                        1013,
                        t.localizedMessage,
                        uid
                    )
                }
            })
        } ?: run {
            callback.onCompleted(
                WeldevikRestResponseCode.UNAUTHORIZED,
                1017,
                ""
            )
            AppEventHandler.logNonFatalEventAuthentication(
                1017,
                "NOT_AUTHORISED_ERROR",
                uid
            )
        }
    }

    /**
     * Same multipart path as the image upload, with downloadStatus in place of the image metadata.
     * It uses the same progress label and the same response parser, so an audio upload can also
     * report 8009 as DUPLICATE_DATA_FOUND_SERVER_ERROR.
     */
    fun uploadSoundChekiAudio(
        uid: String,
        file: File,
        token: String,
        downloadStatus: String,
        callback: IWeldevikRestServiceFileUploadCallback
    ) {
        accessToken = token
        token?.let {
            val uploadService = retrofit!!.create(AuthorizedApi::class.java)
            val fileBody = ProgressRequestBody(
                file,
                "Image",
                callback
            )
            val filePart = MultipartBody.Part.createFormData("file", file.name, fileBody)
            // Carries the token, deviceInfo, uid, downloadStatus and the file part.
            uploadService!!.audioUpload(
                token, deviceInfo, uid, downloadStatus, filePart
            ).enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    response.body()?.let {
                        processImageUploadToServer(it.string(), callback);
                    } ?: run {
                        callback.onCompleted(
                            WeldevikRestResponseCode.INVALID_RESPONSE, 1015, ""
                        )
                        AppEventHandler.logNonFatalEventAuthentication(
                            1015,
                            "SERVER_RESPONSE_NULL",
                            uid
                        )
                    }
                }
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    callback.onCompleted(
                        WeldevikRestResponseCode.COMMUNICATION_ERROR, 1013, ""
                    )
                    AppEventHandler.logNonFatalEventAuthentication(
                        1013,
                        t.localizedMessage,
                        uid
                    )
                }
            })
        } ?: run {
            callback.onCompleted(
                WeldevikRestResponseCode.UNAUTHORIZED,
                1017,
                ""
            )
            AppEventHandler.logNonFatalEventAuthentication(
                1017,
                "NOT_AUTHORISED_ERROR",
                uid
            )
        }
    }

    /**
     * Fetches a file from the given URL without any token and writes it to destination through
     * StorageManager. On success the callback gets the resulting path. A transport failure is
     * reported as 1010 rather than 1013, and no analytics event is logged on any path of this
     * method.
     */
    fun downloadSoundchekiFile(
        url: String,
        destination: File,
        isImage: Boolean, callback: IWeldevikRestServiceFileDownloadCallback
    ) {
        val soundChekiDownLoadService: DownloadApi =
            retrofit!!.create(DownloadApi::class.java!!)!!
        soundChekiDownLoadService!!.getSoundChekiData(url)!!
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    response.body()?.let {
                        // The whole body is written to disk before any progress is reported, and
                        // the returned path is what onCompleted receives.
                        val filePath = StorageManager.writeResponseToFile(
                            it,
                            destination
                        )
                        // One progress value is sent per download: 50 when isImage is true and 100
                        // otherwise. For example, an audio download gives onProgress(100) followed
                        // by onCompleted(OK, 0, path).
                        if (isImage) {
                            callback.onProgress(50)
                        } else {
                            callback.onProgress(100)
                        }

                        callback.onCompleted(
                            WeldevikRestResponseCode.OK,
                            0,
                            filePath
                        )
                    } ?: run {
                        callback.onCompleted(
                            WeldevikRestResponseCode.INVALID_RESPONSE,
                            1015,
                            null
                        )
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    callback.onCompleted(
                        WeldevikRestResponseCode.COMMUNICATION_ERROR,
                        1010,
                        null
                    )
                }
            })
    }

    /**
     * Posts the download status for a list of uids, without a token parameter and without touching
     * accessToken. The reply goes to processSoundChekiDownloadStatusFromServer.
     */
    fun updateSoundChekiDownloadStatus(
        uidList: String,
        callback: IWeldevikRestServiceCallback
    ) {
        val updateVideoDownloadStatusService = retrofit!!.create(AuthorizedApi::class.java)
        val mediaType = MediaType.parse("application/json; charset=utf-8")
        // uidList is sent unchanged as the JSON body, so the caller must pass text that is already
        // formatted as JSON.
        val requestBody =
            RequestBody.create(mediaType, uidList.toString())
        updateVideoDownloadStatusService!!.updateVideoDownloadStatus(requestBody)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    response.body()?.let {
                        processSoundChekiDownloadStatusFromServer(it.string(), callback);
                    } ?: run {
                        callback.onCompleted(
                            WeldevikRestResponseCode.INVALID_RESPONSE, 1015, ""
                        )
                        AppEventHandler.logNonFatalEventV2DownloadStatusUpdate(
                            1015,
                            "V2_SOUNDCHEKI_DOWNLOAD_STATUS_RESPONSE_NULL"
                        )
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    callback.onCompleted(
                        WeldevikRestResponseCode.COMMUNICATION_ERROR, 1013, ""
                    )
                    AppEventHandler.logNonFatalEventV2DownloadStatusUpdate(
                        1013,
                        "V2_SOUNDCHEKI_DOWNLOAD_STATUS_NO_INTERNET_MESSAGE"
                    )
                }
            })
    }

    /**
     * Sends {"uid": uid} with the token. If uid is null, put drops the key and the body is {}. The
     * reply goes to processUpdateDownloadCountFromServer, which passes the data on success and
     * maps 8008 to NO_DATA_FOUND_IN_SERVER_ERROR.
     */
    fun updateSoundChekiDownloadCount(
        uid: String?,
        token: String?,
        callback: IWeldevikRestServiceCallback
    ) {
        accessToken = token
        token?.let {
            val updateVideoUploadCount = retrofit!!.create(AuthorizedApi::class.java)
            var json = JSONObject();
            json.put("uid", uid)
            val mediaType = MediaType.parse("application/json; charset=utf-8")
            val requestBody =
                RequestBody.create(mediaType, json.toString())
            updateVideoUploadCount!!.updateVideoUploadCount(token!!, requestBody)!!
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(
                        call: Call<ResponseBody?>,
                        response: Response<ResponseBody?>
                    ) {
                        response.body()?.let {
                            processUpdateDownloadCountFromServer(
                                it.string(),
                                callback
                            );
                        } ?: run {
                            callback.onCompleted(
                                WeldevikRestResponseCode.INVALID_RESPONSE,
                                1015,
                                ""
                            )
                            AppEventHandler.logNonFatalEvent(
                                1015,
                                "SOUND_CHEKI_DOWNLOAD_COUNT_RESPONSE_NULL"
                            )
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        callback.onCompleted(
                            WeldevikRestResponseCode.COMMUNICATION_ERROR,
                            1013,
                            ""
                        )
                        AppEventHandler.logNonFatalEvent(
                            1013,
                            "SOUND_CHEKI_DOWNLOAD_COUNT_NO_INTERNET"
                        )
                    }
                })
        } ?: run {
            callback.onCompleted(
                WeldevikRestResponseCode.UNAUTHORIZED,
                1017,
                ""
            )
            AppEventHandler.logNonFatalEvent(
                1017,
                "SOUND_CHEKI_DOWNLOAD_COUNT_NOT_AUTHORISED"
            )
        }
    }

    /**
     * Deletes an upload by uid, sending the token and deviceInfo. The reply is mapped by
     * processDeleteImageFromServer: 0 gives OK, 8008 gives NO_DATA_FOUND_IN_SERVER_ERROR, and any
     * other number gives INVALID_RESPONSE.
     */
    fun deleteSoundChekiFile(
        uid : String,
        token: String,
        callback: IWeldevikRestServiceCallback
    ) {
        accessToken = token
        token?.let {
            val deletefileService = retrofit!!.create(AuthorizedApi::class.java)
            deletefileService!!.deleteUpload(
                token, uid, deviceInfo
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    response.body()?.let {
                        processDeleteImageFromServer(it.string(), callback);
                    } ?: run {
                        callback.onCompleted(
                            WeldevikRestResponseCode.INVALID_RESPONSE,
                            1015,
                            ""
                        )
                        AppEventHandler.logNonFatalEventAuthentication(
                            1015,
                            "SERVER_RESPONSE_NULL",
                            uid
                        )
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    callback.onCompleted(
                        WeldevikRestResponseCode.COMMUNICATION_ERROR,
                        1013,
                        ""
                    )
                    AppEventHandler.logNonFatalEventAuthentication(
                        1013,
                        t.localizedMessage,
                        uid
                    )
                }
            })
        } ?: run {
            callback.onCompleted(
                WeldevikRestResponseCode.UNAUTHORIZED,
                1017,
                ""
            )
            AppEventHandler.logNonFatalEventAuthentication(
                1017,
                "NOT_AUTHORISED_ERROR",
                uid
            )
        }
    }

    /**
     * Expects {"status": …, "data": …}. 0 means success, with the token in "data". 6002 and 5004
     * map to their own codes, and any other number is passed on as INVALID_RESPONSE with the
     * server's status.
     */
    private fun processAuthenticationResponse(
        response: String,
        callback: IWeldevikRestServiceAuthenticationCallback
    ) {
        try {
            val json = JSONObject(response)
            val status = json!!.getString("status")
            var statusCode = Integer.valueOf(status!!)
            if (statusCode == 0) {
                // The stored token already includes the scheme. For example, data "abc" becomes
                // "Bearer abc", which is returned to the caller. If "data" is missing, getString
                // throws before this assignment, so accessToken keeps its previous value and 1016
                // is reported.
                accessToken = "Bearer " + json!!.getString("data")
                callback.onCompleted(
                    WeldevikRestResponseCode.OK,
                    accessToken,
                    statusCode
                )
            } else if (statusCode == 6002) {
                callback.onCompleted(
                    WeldevikRestResponseCode.USER_INVALID_CREDENTIALS,
                    null,
                    statusCode
                )
                AppEventHandler.logNonFatalEvent(
                    statusCode,
                    "USER_INVALID_CREDENTIALS"
                )
            } else if (statusCode == 5004) {
                callback.onCompleted(
                    WeldevikRestResponseCode.USER_ALREADY_EXIST_ERROR,
                    null,
                    statusCode
                )
                AppEventHandler.logNonFatalEvent(
                    statusCode,
                    "USER_ALREADY_EXIST_ERROR"
                )

            } else {
                callback.onCompleted(
                    WeldevikRestResponseCode.INVALID_RESPONSE,
                    null,
                    statusCode
                )
                AppEventHandler.logNonFatalEvent(statusCode, "INVALID_RESPONSE")
            }
        } catch (e: JSONException) {
            Log2.info("processAuthenticationResponse json parsing error ${e.printStackTrace()}")
            e.printStackTrace()
            // Text that is not JSON, or that lacks "status", is reported with a null token and
            // 1016.
            callback.onCompleted(
                WeldevikRestResponseCode.INVALID_RESPONSE,
                null,
                1016
            )
            AppEventHandler.logNonFatalEvent(1016, e.localizedMessage)
        }
    }

    /**
     * Reads both "status" and "data" before checking the status. A reply with a non-zero status
     * but no "data" field therefore ends in the catch and is reported as 1016 rather than with its
     * own status.
     */
    private fun processImageUploadToServer(
        response: String,
        callback: IWeldevikRestServiceFileUploadCallback
    ) {
        try {
            val json = JSONObject(response)
            val status = json!!.getString("status")
            val data = json!!.getString("data")
            val statusCode = Integer.valueOf(status!!)
            if (statusCode == 0) {
                // No Issue With Server
                callback.onCompleted(
                    WeldevikRestResponseCode.OK,
                    0,
                    data
                )
            } else if (statusCode == 8009) {
                // For a duplicate or any other error, "0" is passed as data, not the server's
                // data.
                callback.onCompleted(
                    WeldevikRestResponseCode.DUPLICATE_DATA_FOUND_SERVER_ERROR,
                    8009,
                    "0"
                )
                AppEventHandler.logNonFatalEvent(
                    statusCode,
                    "SERVER_DUPLICATE_DATA_FOUND_ERROR"
                )

            } else {
                callback.onCompleted(
                    WeldevikRestResponseCode.INVALID_RESPONSE,
                    statusCode,
                    "0"
                )
                AppEventHandler.logNonFatalEvent(statusCode, "INVALID_RESPONSE")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onCompleted(
                WeldevikRestResponseCode.INVALID_RESPONSE,
                1016,
                "0"
            )
            AppEventHandler.logNonFatalEvent(1016, e.localizedMessage)
        }
    }

    /**
     * Success passes the server's "data" to the caller. 8008 and other statuses pass an empty
     * string, and this parser logs no analytics events. As in the upload parser, "data" must exist
     * even when the status is an error.
     */
    private fun processUpdateDownloadCountFromServer(
        response: String,
        callback: IWeldevikRestServiceCallback
    ) {
        try {
            val json = JSONObject(response)
            val status = json!!.getString("status")
            var data = json!!.getString("data")
            val statusCode = Integer.valueOf(status!!)
            if (statusCode == 0) {
                // No Issue With Server
                data?.let {
                    if (it.isEmpty()) {
                        data = ""
                    } else if (it == null) {
                        data = ""
                    } else if (it.isBlank()) {
                        data = ""
                    }
                } ?: run {
                    data = ""
                }
                callback.onCompleted(
                    WeldevikRestResponseCode.OK,
                    0,
                    data
                )
            } else if (statusCode == 8008) {
                callback.onCompleted(
                    WeldevikRestResponseCode.NO_DATA_FOUND_IN_SERVER_ERROR,
                    8008,
                    ""
                )
            } else {
                callback.onCompleted(
                    WeldevikRestResponseCode.INVALID_RESPONSE,
                    statusCode,
                    ""
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onCompleted(WeldevikRestResponseCode.INVALID_RESPONSE, 1016, "")
        }
    }

    /**
     * Same shape as the download-count parser. "data" is passed through unchanged on status 0,
     * 8008 maps to NO_DATA_FOUND_IN_SERVER_ERROR, and the reply must contain "data" whatever the
     * status.
     */
    private fun processSoundChekiDownloadStatusFromServer(
        response: String,
        callback: IWeldevikRestServiceCallback
    ) {
        try {
            val json = JSONObject(response)
            val status = json!!.getString("status")
            val data = json!!.getString("data")
            val statusCode = Integer.valueOf(status!!)
            if (statusCode == 0) {
                // No Issue With Server
                callback.onCompleted(
                    WeldevikRestResponseCode.OK,
                    0,
                    data
                )
            } else if (statusCode == 8008) {
                callback.onCompleted(
                    WeldevikRestResponseCode.NO_DATA_FOUND_IN_SERVER_ERROR,
                    8008,
                    ""
                )
            } else {
                callback.onCompleted(
                    WeldevikRestResponseCode.INVALID_RESPONSE,
                    statusCode,
                    ""
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onCompleted(
                WeldevikRestResponseCode.INVALID_RESPONSE,
                1016,
                ""
            )
        }
    }

    /**
     * Used by both registerPush and updateAnalyticsStatus. Only "status" is required, data is
     * always empty, and no event is logged here.
     */
    private fun processUpdateAnalyticStatus(
        response: String,
        callback: IWeldevikRestServiceCallback
    ) {
        try {
            val json = JSONObject(response)
            val data = json!!.getString("status")
            val stausCode = Integer.valueOf(data!!)
            if (stausCode == 0){
                callback.onCompleted(WeldevikRestResponseCode.OK, 0, "")
            } else {
                callback.onCompleted(WeldevikRestResponseCode.INVALID_RESPONSE, stausCode, "")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onCompleted(WeldevikRestResponseCode.INVALID_RESPONSE, 1016, "")
        }
    }



    /**
     * Only "status" is required. Unlike the download parsers, 8008 and other error statuses are
     * also reported to AppEventHandler.
     */
    private fun processDeleteImageFromServer(
        response: String,
        callback: IWeldevikRestServiceCallback
    ) {
        try {
            val json = JSONObject(response)
            val status = json!!.getString("status")
            val data = status
            val statusCode = Integer.valueOf(data!!)
            if (statusCode == 0) {
                // No Issue With Server
                callback.onCompleted(WeldevikRestResponseCode.OK, 0, "")
            } else if (statusCode == 8008) {
                callback.onCompleted(
                    WeldevikRestResponseCode.NO_DATA_FOUND_IN_SERVER_ERROR,
                    8008,
                    ""
                )
                AppEventHandler.logNonFatalEvent(
                    8008,
                    "SERVER_NO_DATA_FOUND_ERROR"
                )

            } else {
                callback.onCompleted(WeldevikRestResponseCode.INVALID_RESPONSE, statusCode, "")
                AppEventHandler.logNonFatalEvent(statusCode, "INVALID_RESPONSE")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onCompleted(WeldevikRestResponseCode.INVALID_RESPONSE, 1016, "")
            AppEventHandler.logNonFatalEvent(1016, e.localizedMessage)
        }
    }
}
