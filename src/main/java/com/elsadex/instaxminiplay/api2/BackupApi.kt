/*
 * Declares a Retrofit interface for a backup service covering its store, restore, restore_file,
 * store_file and complete_store endpoints. Each method returns an RxJava Observable, so a request
 * goes out only when it is subscribed. Two methods wrap the result in Response so the caller can
 * read the HTTP status.
 */
package com.elsadex.instaxminiplay.api2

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
    /**
     * Wrapping in Response means a non-2xx status still arrives as a value, not as an error.
     */
    @GET("store")
    fun fetchStoreToken(): Observable<Response<StoreTokenResponse>>

    @POST("restore")
    @Headers("Content-Type: application/json")
    fun restoreToken(@Body requestBody: RequestBody): Observable<RestoreTokenResponse>

    /**
     * restore_file is declared twice: this one parses the JSON reply, and restoreFileBody returns
     * the raw bytes.
     */
    @POST("restore_file")
    @Headers("Content-Type: application/json")
    fun restoreFileInfo(@Body requestBody: RequestBody): Observable<FileInfoJsonModel>

    @POST("restore_file")
    @Headers("Content-Type: application/json")
    fun restoreFileBody(@Body requestBody: RequestBody): Observable<ResponseBody>

    /**
     * Parts are sent in parameter order.
     */
    @POST("store_file")
    @Multipart
    fun storeFiles(
        @Part userKey: MultipartBody.Part,
        @Part providedSize: MultipartBody.Part,
        @Part metaData: MultipartBody.Part,
        @Part attachments: MultipartBody.Part
    ): Observable<Response<ResponseBody>>

    @POST("complete_store")
    @Headers("Content-Type: application/json")
    fun completeStore(@Body requestBody: RequestBody): Observable<BackupCompletedResponse>

}
