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
import e.b0
import e.c0
import e.d0
import e.u
import e.v
import e.w
import e.x
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.q
import retrofit2.r

/**
 * One shared instance through getInstance. storeToken lives on that instance, so the token from
 * fetchStoreToken is what later uploadFile and sendBackupCompletedEmail calls send.
 */
@SuppressLint("CheckResult")
class BackupRestClient private constructor() {

    private var retrofit: r? = null

    private var storeToken: String? = null


    /**
     * Rebuilt at the start of every public call, replacing retrofit, so each call uses the apiKey
     * passed to it. The retrofit!! uses depend on this running first.
     */
    private fun initRetrofit(apiKey: String) {
        val builder = r.b()
        builder.a("https://backup-api.example/storage/api/")
        builder.a(retrofit2.adapter.rxjava2.g.a())
        builder.a(retrofit2.w.a.a.a())
        val client = x.b()
        client.b(30, TimeUnit.SECONDS)
        client.a(30, TimeUnit.SECONDS)
        // apiKey is attached under the name x-api-key to each outgoing request.
        client.a(object : u{
            override fun a(chain: u.a): c0 {
                val original = chain.b()
                val request = original.f()
                request.a("x-api-key", apiKey)
                return chain.a(request.a())
            }

        })
        builder.a(client.a())
        retrofit = builder.a()
    }


    /**
     * On success keeps the token for later upload and completion calls, then hands the whole
     * response to the callback. A failed response passes its status code to onError.
     */
    fun fetchStoreToken(apiKey: String, callback: StoreTokenListener) {
        initRetrofit(apiKey)
        retrofit!!.a(BackupApi::class.java).getStoreToken()
            .a(d.a.j.b.a.a())
            .b(d.a.o.a.a())
            .a(
                { response: q<StoreTokenResponse> ->
                    if (response.c()) {
                        Log.i("BackupRestService", "getStoreToken successful")
                        // Logs only whether a token arrived, never the token itself.
                        Log.i("BackupRestService", "StoreToken received = " + (response.a()?.storeToken != null))
                        // Overwritten on every success; a successful response without a token sets
                        // it to null, after which upload and email calls report UNAUTHORIZED.
                        storeToken = response.a()?.storeToken
                        callback.onStoreToken(response.a())
                    } else {
                        callback.onError(response.b())
                    }
                }
            ) { e ->
                e.printStackTrace()
                // HTTP failures report their status code; any other error reports 1030. Every call
                // in this class uses this same mapping.
                if (e is HttpException) {
                    callback.onError((e as HttpException).a())
                } else {
                    callback.onError(1030)
                }
            }
    }

    /**
     * Needs a prior successful fetchStoreToken; without a token nothing is sent and UNAUTHORIZED
     * is reported.
     */
    fun uploadFile(apiKey: String, key: String, file: File, callback: BackupCompletedListener) {
        initRetrofit(apiKey)
        if (storeToken != null) {
            val backupApi = retrofit!!.a(BackupApi::class.java)
            val requestFile = ProgressRequestBody(file, "Image",callback)
            // checksum!! throws if computeMd5 returns null, before any request is made.
            val checksum = FileHasher.instance.computeMd5(file)
            val checkSum = w.b.a("checkSum", checksum!!)
            val s3Key = w.b.a("key", key)
            val storeTokenPart = w.b.a("storeToken", storeToken!!)
            val body = w.b.a("formFile", file.name, requestFile)
            val subscription = backupApi.storeFiles(checkSum, s3Key, storeTokenPart, body)
                .a(d.a.j.b.a.a())
                .b(d.a.o.a.a())
                .a(
                    { response: q<d0> ->
                        if (response.c()) {
                            callback.onServerResponse(ApiResult.OK, null)
                        } else {
                            callback.onError(response.b())
                        }
                    }
                ) { e ->
                    e.printStackTrace()
                    if (e is HttpException) {
                        callback.onError((e as HttpException).a())
                    } else {
                        callback.onError(1030)
                    }
                }
            // Any non-null subscription ends here and results arrive through callback; only a null
            // subscription falls through to UNAUTHORIZED.
            if (subscription != null) return
        }
        // Reached only when no store token is available.
        callback.onServerResponse(ApiResult.UNAUTHORIZED, null)
    }

    /**
     * Sends the email and the current store token as JSON; without a prior successful
     * fetchStoreToken it reports UNAUTHORIZED instead.
     */
    fun sendBackupCompletedEmail(
        apiKey: String, email: String,
        callback: BackupCompletedListener
    ) {
        initRetrofit(apiKey)
        if (storeToken != null) {
            val backupApi = retrofit!!.a(BackupApi::class.java)
            val json = JSONObject()
            json.put("mailAddress", email)
            json.put("storeToken", storeToken)
            val requestBody = b0.a(
                v.b("application/json; charset=utf-8"),
                json.toString()
            )
            val subscription = backupApi.completeStore(requestBody)
                .a(d.a.j.b.a.a())
                .b(d.a.o.a.a())
                .a({ response: BackupCompletedResponse? ->
                    callback.onBackupCompleted(
                        ApiResult.OK,
                        response
                    )
                }) { e ->
                    e.printStackTrace()
                    if (e is HttpException) {
                        callback.onError((e as HttpException).a())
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
     * Does not use storeToken; email and restorePassword travel in the JSON body.
     */
    fun requestRestoreToken(
        apiKey: String,
        email: String,
        restorePassword: String,
        callback: RestoreTokenListener
    ) {
        initRetrofit(apiKey)
        val backupApi = retrofit!!.a(BackupApi::class.java)
        val json = JSONObject()
        json.put("mailAddress", email)
        json.put("restorePassword", restorePassword)
        val requestBody = b0.a(
            v.b("application/json; charset=utf-8"),
            json.toString()
        )
        backupApi.restoreToken(requestBody)
            .a(d.a.j.b.a.a())
            .b(d.a.o.a.a())
            .a({ response: RestoreTokenResponse? ->
                callback.onRestoreToken(
                    ApiResult.OK,
                    response
                )
            }) { e ->
                e.printStackTrace()
                if (e is HttpException) {
                    callback.onError((e as HttpException).a())
                } else {
                    callback.onError(1030)
                }
            }
    }

    /**
     * Takes a restore token, not the store token; fileKey and restoreToken go in the JSON body.
     */
    fun downloadBackupFile(
        apiKey: String,
        restoreToken: String,
        fileKey: String,
        callback: DownloadListener
    ) {
        initRetrofit(apiKey)
        val backupApi = retrofit!!.a(BackupApi::class.java)
        val json = JSONObject()
        json.put("key", fileKey)
        json.put("restoreToken", restoreToken)
        val requestBody = b0.a(
            v.b("application/json; charset=utf-8"),
            json.toString()
        )
        backupApi.restoreFileBody(requestBody)
            .a(d.a.j.b.a.a())
            .b(d.a.o.a.a())
            .a({ response: d0? ->
                callback.onDownload(
                    ApiResult.OK,
                    response
                )
            }) { e ->
                e.printStackTrace()
                if (e is HttpException) {
                    callback.onError((e as HttpException).a())
                } else {
                    callback.onError(1030)
                }
            }
    }

    /**
     * Same body as downloadBackupFile, but the result is file information rather than the file
     * body.
     */
    fun fetchFileInfo(
        apiKey: String,
        restoreToken: String,
        fileKey: String,
        callback: FileInfoListener
    ) {
        initRetrofit(apiKey)
        val backupApi = retrofit!!.a(BackupApi::class.java)
        val json = JSONObject()
        json.put("key", fileKey)
        json.put("restoreToken", restoreToken)
        val requestBody = b0.a(
            v.b("application/json; charset=utf-8"),
            json.toString()
        )
        backupApi.restoreFileInfo(requestBody)
            .a(d.a.j.b.a.a())
            .b(d.a.o.a.a())
            .a({ response: FileInfoJsonModel? ->
                callback.onFileInfo(
                    ApiResult.OK,
                    response
                )
            }) { e ->
                e.printStackTrace()
                if (e is HttpException) {
                    callback.onError((e as HttpException).a())
                } else {
                    callback.onError(1030)
                }
            }
    }

    companion object {
        /**
         * Created eagerly; the private constructor keeps this the only instance.
         */
        private val instance = BackupRestClient()
        fun getInstance(): BackupRestClient {
            return instance
        }
    }
}
