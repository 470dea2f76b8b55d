/*
 * Retrofit interface for the app's authenticated endpoints: camera registration, analytics and
 * video counters, and uploading or deleting user images and audio. Every method is a POST that
 * returns a Call of raw ResponseBody, so callers parse the reply themselves and choose whether to
 * run it synchronously or queue it. Credentials and device details are passed as per-call header
 * parameters, which Retrofit writes into the request headers. Relative paths resolve against the
 * base URL set when the Retrofit instance is built.
 */
package com.elsadex.instaxminiplay.network.api

import com.elsadex.instaxminiplay.network.model.RegisterCameraRequest

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface AuthorizedApi {

    /**
     * Multipart upload: the file part forms the request body, while the Log, Uid and
     * DownloadStatus values go in headers.
     */
    @POST("data/uploadAudio")
    @Multipart
    fun audioUpload(
        @Header("Authorization") accessToken: String,
        @Header("Log") deviceInfo: String,
        @Header("Uid") uid: String,
        @Header("DownloadStatus") downloadStatus: String,
        @Part file: MultipartBody.Part
    ): Call<ResponseBody>

    @POST("data/deleteUserData")
    fun deleteUpload(
        @Header("Authorization") accessToken: String,
        @Header("Uid") uid: String,
        @Header("Log") deviceInfo: String
    ): Call<ResponseBody>

    /**
     * Sends the upload metadata, including the password and retention period, as headers next to
     * the single file part.
     */
    @POST("data/uploadImages")
    @Multipart
    fun imageUpload(
        @Header("Authorization") accessToken: String,
        @Header("Log") deviceInfo: String,
        @Header("Uid") uid: String,
        @Header("Password") password: String,
        @Header("CameraId") cameraId: String,
        @Header("AppVer") appVer: String,
        @Header("FwVer") fwVer: String,
        @Header("RetentionPeriod") retentionPeriod: String,
        @Part file: MultipartBody.Part
    ): Call<ResponseBody>

    /**
     * The request object is serialized into the body by the converter configured on Retrofit.
     */
    @POST("user/registerCamera")
    fun registerCamera(
        @Header("Authorization") accessToken: String,
        @Body body: RegisterCameraRequest
    ): Call<ResponseBody>

    @POST("user/addAnalyticsStatus")
    fun updateAnalyticStatus(
        @Header("Authorization") accessToken: String,
        @Body rawBody: RequestBody
    ): Call<ResponseBody>

    /**
     * Takes no Authorization parameter; the prepared RequestBody is sent unchanged.
     */
    @POST("data/updateVideoDownloadStatus")
    fun updateVideoDownloadStatus(
        @Body rawBody: RequestBody
    ): Call<ResponseBody>

    @POST("data/updateVideoDownloadCount")
    fun updateVideoUploadCount(
        @Header("Authorization") accessToken: String,
        @Body rawBody: RequestBody
    ): Call<ResponseBody>
}
