/*
 * Retrofit interface for the backup service, returning RxJava Observables. The first two calls
 * wrap their results in Response, so replies with non-success HTTP codes are still emitted and
 * callers must check the status. The other calls emit only parsed bodies, so such codes surface as
 * errors instead. The JSON calls take a prebuilt RequestBody and declare the header Content-Type:
 * application/json.
 */
package com.elsadex.instaxminiplay.network.api

import com.elsadex.instaxminiplay.network.model.BackupCompletedResponse
import com.elsadex.instaxminiplay.network.model.FileInfoJsonModel
import com.elsadex.instaxminiplay.network.model.RestoreTokenResponse
import com.elsadex.instaxminiplay.network.model.StoreTokenResponse

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface BackupApi {
    @GET("store")
    fun getStoreToken(): Observable<Response<StoreTokenResponse>>

    /**
     * Parts are written in parameter order, so the form file comes after the checksum, key and
     * store token.
     */
    @Multipart
    @POST("store_file")
    fun storeFile(
        @Part checkSum: MultipartBody.Part,
        @Part key: MultipartBody.Part,
        @Part storeToken: MultipartBody.Part,
        @Part formFile: MultipartBody.Part
    ): Observable<Response<ResponseBody>>

    @Headers("Content-Type: application/json")
    @POST("complete_store")
    fun completeStore(@Body rawBody: RequestBody): Observable<BackupCompletedResponse>

    @Headers("Content-Type: application/json")
    @POST("restore")
    fun generateRestoreToken(@Body rawBody: RequestBody): Observable<RestoreTokenResponse>

    @Headers("Content-Type: application/json")
    @POST("restore_file")
    fun restoreKeyFile(@Body rawBody: RequestBody): Observable<FileInfoJsonModel>

    /**
     * Same path as restoreKeyFile, but the reply is kept as a raw ResponseBody instead of being
     * parsed into FileInfoJsonModel.
     */
    @Headers("Content-Type: application/json")
    @POST("restore_file")
    fun restoreFile(@Body rawBody: RequestBody): Observable<ResponseBody>
}
