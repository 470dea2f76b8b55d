/*
 * Declares as Retrofit calls the upload, download-tracking, deletion and analytics endpoints under
 * the data/ and user/ paths. Most identifying values travel as HTTP headers rather than in the
 * body. Each method returns a Call, so the caller chooses whether to execute it or enqueue it.
 */
package com.elsadex.instaxminiplay.api2

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface DataApi {
    /**
     * Eight headers plus one file part. All headers are non-null Kotlin Strings, so every one of
     * them is always sent.
     */
    @POST("data/uploadImages")
    @Multipart
    fun uploadImages(
        @Header("Authorization") authorization: String,
        @Header("Log") log: String,
        @Header("Uid") uid: String,
        @Header("Password") password: String,
        @Header("CameraId") cameraId: String,
        @Header("AppVer") appVer: String,
        @Header("FwVer") fwVer: String,
        @Header("RetentionPeriod") retentionPeriod: String,
        @Part attachments: MultipartBody.Part
    ): Call<ResponseBody>

    @POST("data/uploadAudio")
    @Multipart
    fun uploadAudio(
        @Header("Authorization") authorization: String,
        @Header("Log") log: String,
        @Header("Uid") uid: String,
        @Header("DownloadStatus") downloadStatus: String,
        @Part attachments: MultipartBody.Part
    ): Call<ResponseBody>

    /**
     * Unlike updateVideoDownloadCount, this call takes no Authorization header.
     */
    @POST("data/updateVideoDownloadStatus")
    fun updateVideoDownloadStatus(
        @Body requestBody: RequestBody
    ): Call<ResponseBody>

    @POST("data/updateVideoDownloadCount")
    fun updateVideoDownloadCount(
        @Header("Authorization") authorization: String,
        @Body requestBody: RequestBody
    ): Call<ResponseBody>

    /**
     * There is no body: the user is identified only by the Uid header.
     */
    @POST("data/deleteUserData")
    fun deleteUserData(
        @Header("Authorization") authorization: String,
        @Header("Uid") uid: String,
        @Header("Log") log: String
    ): Call<ResponseBody>

    /**
     * The path is under user/, not data/, so it resolves against the same base URL as UserApi.
     */
    @POST("user/addAnalyticsStatus")
    fun addAnalyticsStatus(
        @Header("Authorization") authorization: String,
        @Body requestBody: RequestBody
    ): Call<ResponseBody>
}
