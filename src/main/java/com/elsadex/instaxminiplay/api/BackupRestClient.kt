/*
 * Singleton client for a remote backup storage API, built on Retrofit with RxJava 2. Every public
 * method first rebuilds Retrofit with the given API key. It then runs one request on the IO
 * scheduler and delivers the outcome to a listener on the Android main thread. fetchStoreToken has
 * to succeed first, because it saves the store token that uploadFile and sendBackupCompletedEmail
 * attach; without that token those two report UNAUTHORIZED. Restore calls take a restore token
 * from the caller instead. Failures reach onError as an HTTP status or the fixed code 1030.
 */
package com.elsadex.instaxminiplay.api

import android.annotation.SuppressLint
import android.util.Log
import com.elsadex.instaxminiplay.api2.BackupApi
import com.elsadex.instaxminiplay.upload.ProgressRequestBody
import com.elsadex.instaxminiplay.network.model.BackupCompletedResponse
import com.elsadex.instaxminiplay.network.model.FileInfoJsonModel
import com.elsadex.instaxminiplay.network.model.RestoreTokenResponse
import com.elsadex.instaxminiplay.network.model.StoreTokenResponse
import com.elsadex.instaxminiplay.util.ApiResult
import com.elsadex.instaxminiplay.util.FileHasher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@SuppressLint("CheckResult")
class BackupRestClient private constructor() {

    /**
     * initRetrofit replaces this on every public call, so it holds the API key of the most recent
     * call.
     */
    private var retrofit: Retrofit? = null

    /**
     * Only the success branch of fetchStoreToken sets this. It becomes null again if a successful
     * response has no token. Because the client is a singleton, the value is kept and shared by
     * all later callers.
     */
    private var storeToken: String? = null


    /**
     * Builds a fresh Retrofit with 30-second connect and read timeouts, Gson conversion and Rx
     * call adapters. The interceptor stamps the x-api-key header onto each outgoing request.
     */
    private fun initRetrofit(apiKey: String) {
        val builder = Retrofit.Builder()
        builder.baseUrl("https://backup-api.example/storage/api/")
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        builder.addConverterFactory(GsonConverterFactory.create())
        val client = OkHttpClient.Builder()
        client.readTimeout(30, TimeUnit.SECONDS)
        client.connectTimeout(30, TimeUnit.SECONDS)
        client.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                val original = chain.request()
                val request = original.newBuilder()
                request.addHeader("x-api-key", apiKey)
                return chain.proceed(request.build())
            }

        })
        builder.client(client.build())
        retrofit = builder.build()
    }


    /**
     * The call returns a Retrofit Response, so non-2xx statuses arrive in the success lambda and
     * are passed to onError with that status; they do not arrive as exceptions.
     */
    fun fetchStoreToken(apiKey: String, callback: StoreTokenListener) {
        initRetrofit(apiKey)
        retrofit!!.create(BackupApi::class.java).fetchStoreToken()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response: Response<StoreTokenResponse> ->
                    if (response.isSuccessful) {
                        Log.i("BackupRestService", "getStoreToken successful")
                        // Logs only whether a token arrived, as a boolean, not the token itself.
                        Log.i("BackupRestService", "StoreToken received = " + (response.body()?.storeToken != null))
                        // Saved before the callback runs, so a listener can call uploadFile right
                        // away.
                        storeToken = response.body()?.storeToken
                        callback.onStoreToken(response.body())
                    } else {
                        callback.onError(response.code())
                    }
                }
            ) { e ->
                e.printStackTrace()
                // Only HttpException carries a status; other failures, such as network errors, are
                // reported as 1030.
                if (e is HttpException) {
                    callback.onError((e as HttpException).code())
                } else {
                    callback.onError(1030)
                }
            }
    }

    /**
     * Uploads one file as multipart form data to storeFiles. The parts are checkSum, key,
     * storeToken and formFile. Without a saved store token, nothing is sent and the listener gets
     * UNAUTHORIZED.
     */
    fun uploadFile(apiKey: String, key: String, file: File, callback: BackupCompletedListener) {
        initRetrofit(apiKey)
        if (storeToken != null) {
            val backupApi = retrofit!!.create(BackupApi::class.java)
            // Wraps the file so that upload progress is reported to the same callback.
            val requestFile = ProgressRequestBody(file, "Image",callback)
            val checksum = FileHasher.computeMd5(file)
            // The !! throws NullPointerException if FileHasher returned null, before any request
            // is sent.
            val checkSum = MultipartBody.Part.createFormData("checkSum", checksum!!)
            val s3Key = MultipartBody.Part.createFormData("key", key)
            val storeTokenPart = MultipartBody.Part.createFormData("storeToken", storeToken!!)
            val body = MultipartBody.Part.createFormData("formFile", file.name, requestFile)
            val subscription = backupApi.storeFiles(checkSum, s3Key, storeTokenPart, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response: Response<ResponseBody> ->
                        if (response.isSuccessful) {
                            // A 2xx status is reported as OK with a null response; the body is not
                            // read.
                            callback.onServerResponse(ApiResult.OK, null)
                        } else {
                            callback.onError(response.code())
                        }
                    }
                ) { e ->
                    e.printStackTrace()
                    if (e is HttpException) {
                        callback.onError((e as HttpException).code())
                    } else {
                        callback.onError(1030)
                    }
                }
            // subscribe hands back a Disposable, so this exit is taken as soon as the request is
            // under way.
            if (subscription != null) return
        }
        // Reached only when no store token is available.
        callback.onServerResponse(ApiResult.UNAUTHORIZED, null)
    }

    /**
     * Sends the mail address and the saved store token as JSON to completeStore. Like uploadFile,
     * it needs a successful fetchStoreToken first.
     */
    fun sendBackupCompletedEmail(
        apiKey: String, email: String,
        callback: BackupCompletedListener
    ) {
        initRetrofit(apiKey)
        if (storeToken != null) {
            val backupApi = retrofit!!.create(BackupApi::class.java)
            val json = JSONObject()
            json.put("mailAddress", email)
            json.put("storeToken", storeToken)
            val requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                json.toString()
            )
            // completeStore yields the parsed body directly. With Retrofit's Rx adapter, a non-2xx
            // status therefore surfaces as an HttpException in the error lambda and reaches
            // onError with its code.
            val subscription = backupApi.completeStore(requestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response: BackupCompletedResponse? ->
                    callback.onBackupCompleted(
                        ApiResult.OK,
                        response
                    )
                }) { e ->
                    e.printStackTrace()
                    if (e is HttpException) {
                        callback.onError((e as HttpException).code())
                    } else {
                        callback.onError(1030)
                    }
                }
            if (subscription != null) return
        }
        // Reached only when no store token is available.
        callback.onServerResponse(ApiResult.UNAUTHORIZED, null)
    }

    /**
     * Exchanges a mail address and a restore password for a restore token. It never reads
     * storeToken, so it works without fetchStoreToken.
     */
    fun requestRestoreToken(
        apiKey: String,
        email: String,
        restorePassword: String,
        callback: RestoreTokenListener
    ) {
        initRetrofit(apiKey)
        val backupApi = retrofit!!.create(BackupApi::class.java)
        val json = JSONObject()
        json.put("mailAddress", email)
        json.put("restorePassword", restorePassword)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            json.toString()
        )
        backupApi.restoreToken(requestBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response: RestoreTokenResponse? ->
                callback.onRestoreToken(
                    ApiResult.OK,
                    response
                )
            }) { e ->
                e.printStackTrace()
                if (e is HttpException) {
                    callback.onError((e as HttpException).code())
                } else {
                    callback.onError(1030)
                }
            }
    }

    /**
     * Downloads a backed-up file by key, using the restore token the caller supplies. The raw
     * OkHttp ResponseBody goes to the listener, which has to read and close it.
     */
    fun downloadBackupFile(
        apiKey: String,
        restoreToken: String,
        fileKey: String,
        callback: DownloadListener
    ) {
        initRetrofit(apiKey)
        val backupApi = retrofit!!.create(BackupApi::class.java)
        val json = JSONObject()
        json.put("key", fileKey)
        json.put("restoreToken", restoreToken)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            json.toString()
        )
        backupApi.restoreFileBody(requestBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response: ResponseBody? ->
                callback.onDownload(
                    ApiResult.OK,
                    response
                )
            }) { e ->
                e.printStackTrace()
                if (e is HttpException) {
                    callback.onError((e as HttpException).code())
                } else {
                    callback.onError(1030)
                }
            }
    }

    /**
     * Sends the same key and restore-token JSON as downloadBackupFile, but to restoreFileInfo. The
     * listener gets the file's metadata model instead of its bytes.
     */
    fun fetchFileInfo(
        apiKey: String,
        restoreToken: String,
        fileKey: String,
        callback: FileInfoListener
    ) {
        initRetrofit(apiKey)
        val backupApi = retrofit!!.create(BackupApi::class.java)
        val json = JSONObject()
        json.put("key", fileKey)
        json.put("restoreToken", restoreToken)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            json.toString()
        )
        backupApi.restoreFileInfo(requestBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response: FileInfoJsonModel? ->
                callback.onFileInfo(
                    ApiResult.OK,
                    response
                )
            }) { e ->
                e.printStackTrace()
                if (e is HttpException) {
                    callback.onError((e as HttpException).code())
                } else {
                    callback.onError(1030)
                }
            }
    }

    /**
     * The single instance is created eagerly. The private constructor leaves getInstance as the
     * only way in, so all callers share retrofit and storeToken.
     */
    companion object {
        private val instance = BackupRestClient()
        fun getInstance(): BackupRestClient {
            return instance
        }
    }
}
