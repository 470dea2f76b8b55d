/*
 * Retrofit interface for login, device registration and push registration, each a POST that
 * returns a raw ResponseBody for the caller to parse. Login and registration send device info in
 * the Log header, alongside a body serialized by the configured converter.
 */
package com.elsadex.instaxminiplay.network.api

import com.elsadex.instaxminiplay.network.model.LoginRequest
import com.elsadex.instaxminiplay.network.model.PushRegisterRequest
import com.elsadex.instaxminiplay.network.model.RegisterRequest

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface UnauthorizedApi {
    @POST("user/login")
    fun login(
        @Header("Log") deviceInfo: String,
        @Body body: LoginRequest
    ): Call<ResponseBody>

    @POST("user/registerDevice")
    fun register(
        @Header("Log") deviceInfo: String,
        @Body body: RegisterRequest
    ): Call<ResponseBody>

    /**
     * Unlike the two calls above, this one needs an access token in the Authorization header.
     */
    @POST("user/registerPushNotification")
    fun registerPush(
        @Header("Authorization") accessToken: String,
        @Body body: PushRegisterRequest
    ): Call<ResponseBody>
}
