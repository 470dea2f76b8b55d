/*
 * Talks to a backup and restore REST service through Retrofit and RxJava 2, using one shared
 * instance. A backup runs in order. First, generateStoreToken saves the server's store token in
 * the instance. Then storeFile uploads each file as a multipart form tagged with that token and a
 * key. Finally, completeStore sends an email address with the token to close the backup. Neither
 * of the last two steps sends a request until a token has been saved. A restore starts with
 * generateRestoreToken from an email and a restore password, then fetches files or file info by
 * key using the restore token. Every public call first rebuilds the Retrofit client with the given
 * API key, runs the request on an I/O thread and reports to the callback on the main thread.
 */
package com.elsadex.instaxminiplay.network

import android.annotation.SuppressLint
import android.util.Log

import com.elsadex.instaxminiplay.network.api.BackupApi
import com.elsadex.instaxminiplay.network.custom.BackupProgressRequestBody
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode
import com.elsadex.instaxminiplay.util.FileHasher

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * This class communicates with the backup & restore web service.
 *
 * generateStoreToken generate a token for the backup of images
 * storeFile uploads a single image into a keyed slot on the server
 * completeStore ends the storing process and generates the restore password for this backup
 */
@SuppressLint("CheckResult")
class BackupRestService private constructor() {

    companion object {
        private const val TAG = "BackupRestService"

        /**
         * Timeout value in seconds.
         */
        private const val SERVER_CONNECTION_TIMEOUT = 30L

        /**
         * Read timeout value in seconds.
         */
        private const val SERVER_WRITE_TIMEOUT = 30L

        /**
         * Singleton instance of this class.
         */
        @JvmField val instance: BackupRestService = BackupRestService()

        /**
         * Returns the same eagerly created instance as the instance field, so a store token saved
         * by one caller is seen by every other caller.
         */
        fun getInstance(): BackupRestService = instance
    }

    /**
     * Replaced by buildRetrofit at the start of each public call, so it carries the API key of the
     * most recent call.
     */
    private var retrofit: Retrofit? = null
    /**
     * Written only by generateStoreToken and never cleared here, so later backups reuse a token
     * until a new one replaces it.
     */
    private var storeToken: String? = null


    /**
     * This method initiates the backup process. The method causes the server to
     * respond with a storeToken which is used to identify the process for all further
     * steps.
     *
     * @param apiKey the api key which is used to authenticate the application.
     * @param callback is used to inform the caller about finished requests or errors.
     */
    fun generateStoreToken(apiKey: String,
                           callback: IBackupRestStoreTokenCallback) {
        buildRetrofit(apiKey)

        retrofit?.let {

            val backupApi = it.create(BackupApi::class.java)

            backupApi?.let {

                val response = it.getStoreToken()

                response?.let {

                    // subscribeOn moves the request to an I/O thread wherever it stands in the
                    // chain, while observeOn delivers both consumers on the Android main thread.
                    response?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribeOn(Schedulers.io())
                            ?.subscribe(
                                    { response ->
                                        if (response.isSuccessful) {

                                            Log.i(TAG, ("getStoreToken successful"))
                                            Log.i(TAG, ("StoreToken received = " + (response.body()?.storeToken != null)))

                                            // Shared with later storeFile and completeStore calls.
                                            // A successful body without a token stores null, and
                                            // those calls then skip their requests.
                                            this@BackupRestService.storeToken = response.body()?.storeToken

                                            callback.onCompleted(response.body())
                                        } else {
                                            // This endpoint emits the whole Response, so non-2xx
                                            // statuses arrive here as values and their HTTP code
                                            // is passed on. Transport failures go to
                                            // StoreTokenErrorHandler instead.
                                            callback.onError(response.code())
                                        }
                                    }, { error ->
                                StoreTokenErrorHandler(callback)(error)
                            }
                            )
                }
            }
        }
    }


    fun storeFile(apiKey: String,
                  key: String,
                  file: File,
                  callback: IBackupRestServiceImageandAudioUploadCallback) {


        buildRetrofit(apiKey)

        // With no saved store token, nothing is sent and this callback is never called.
        storeToken?.let {

            val backupApi = retrofit?.create(BackupApi::class.java)

            val body = BackupProgressRequestBody(file, "Image", callback)

            // The MD5 of the file content is computed before upload and sent as the checkSum form
            // field.
            val checkSumPart = MultipartBody.Part.createFormData("checkSum", FileHasher.computeMd5(file)!!)
            val keyPart = MultipartBody.Part.createFormData("key", key)
            val storeTokenPart = MultipartBody.Part.createFormData("storeToken", storeToken!!)
            // Only this part carries a file name, so the server sees it as a file upload; for
            // example, photo.jpg is sent under formFile with that name.
            val formFilePart = MultipartBody.Part.createFormData("formFile", file.name, body)

            // If no call object comes back, the upload is reported through onCompleted with
            // UNAUTHORIZED rather than through onError.
            val response = backupApi?.storeFile(checkSumPart, keyPart, storeTokenPart, formFilePart)

            response?.apply {

                observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())

                        .subscribe(
                                StoreFileSuccessHandler(callback),
                                StoreFileErrorHandler(callback))

            } ?: run { callback.onCompleted(WeldevikRestResponseCode.UNAUTHORIZED, null) }
        }
    }


    fun completeStore(apiKey: String,
                      email: String,
                      callback: IBackupRestServiceImageandAudioUploadCallback) {
        buildRetrofit(apiKey)

        // The elvis branch runs only when no store token exists, because let returns the non-null
        // Disposable from subscribe; the caller then gets onCompleted with UNAUTHORIZED.
        storeToken?.let {

            // buildRetrofit has just assigned retrofit, so this !! does not throw.
            val backupApi = retrofit!!.create(BackupApi::class.java)

            val jsonObject = JSONObject()
            jsonObject.put("mailAddress", email)
            jsonObject.put("storeToken", it)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())

            val response = backupApi.completeStore(body)

            response.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())

                    .subscribe(
                            CompleteStoreSuccessHandler(callback),
                            CompleteStoreErrorHandler(callback))

        } ?: run { callback.onCompleted(WeldevikRestResponseCode.UNAUTHORIZED, null) }
    }


    /**
     * Needs no store token, so a restore can begin in a fresh session; the resulting token reaches
     * the callback through RestoreTokenSuccessHandler.
     */
    fun generateRestoreToken(apiKey: String,
                             email: String,
                             restorePassword: String,
                             callback: IBackupRestRestoreTokenCallback) {
        buildRetrofit(apiKey)

        val backupApi = retrofit!!.create(BackupApi::class.java)

        val jsonObject = JSONObject()
        jsonObject.put("mailAddress", email)
        jsonObject.put("restorePassword", restorePassword)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())

        val response = backupApi.generateRestoreToken(body)

        response.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        RestoreTokenSuccessHandler(callback),
                        RestoreTokenErrorHandler(callback))
    }


    /**
     * Hands the raw ResponseBody to the callback, leaving the reading of the bytes to it.
     */
    fun getRestoreFile(apiKey: String,
                       restoreToken: String,
                       fileKey: String,
                       callback: IBackupRestServiceRestoreFileCallback) {
        buildRetrofit(apiKey)

        val backupApi = retrofit!!.create(BackupApi::class.java)

        val jsonObject = JSONObject()
        jsonObject.put("key", fileKey)
        jsonObject.put("restoreToken", restoreToken)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())

        val response = backupApi.restoreFile(body)

        response.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        RestoreFileSuccessHandler(callback),
                        RestoreFileErrorHandler(callback))
    }


    /**
     * Sends the same key and restore token body as getRestoreFile to a different endpoint, whose
     * reply Gson parses into a FileInfoJsonModel.
     */
    fun getRestoreKeyFile(apiKey: String,
                          restoreToken: String,
                          fileKey: String,
                          callback: IBackupRestServiceRestoreKeyFileCallback) {
        buildRetrofit(apiKey)

        val backupApi = retrofit!!.create(BackupApi::class.java)

        val jsonObject = JSONObject()
        jsonObject.put("key", fileKey)
        jsonObject.put("restoreToken", restoreToken)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())

        val response = backupApi.restoreKeyFile(body)

        response.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        RestoreKeyFileSuccessHandler(callback),
                        RestoreKeyFileErrorHandler(callback))

    }


    /**
     * Builds a new OkHttp client and Retrofit instance on every call, with 30-second read and
     * connect timeouts and the base URL from RestBaseUrls.backup.
     */
    private fun buildRetrofit(apiKey: String) {

        val builder = OkHttpClient.Builder()
                .readTimeout(SERVER_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(SERVER_CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val request = chain.request()
                    // Every outgoing request gets the x-api-key header with the key captured when
                    // the client was built, plus a User-Agent from UserAgentHelper.
                    val newRequest = request.newBuilder()
                            .addHeader("x-api-key", apiKey)
                            .addHeader("User-Agent", UserAgentHelper.getUserAgent())
                            .build()
                    chain.proceed(newRequest)
                }

        retrofit = Retrofit.Builder()
                .baseUrl(RestBaseUrls.backup)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build()
    }
}
