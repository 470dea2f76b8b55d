/*
 * Declares Retrofit calls for login, device registration and push-notification registration. The
 * model request objects are serialized by whichever converter the Retrofit instance has. Login and
 * registration carry a Log header, and only push registration needs an Authorization header.
 */
package com.elsadex.instaxminiplay.api2

import com.elsadex.instaxminiplay.network.model.LoginRequest
import com.elsadex.instaxminiplay.network.model.PushRegisterRequest
import com.elsadex.instaxminiplay.network.model.RegisterRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface UserApi {
    @POST("user/login")
    fun login(@Header("Log") log: String, @Body requestBody: LoginRequest): Call<ResponseBody>

    @POST("user/registerDevice")
    fun registerDevice(@Header("Log") log: String, @Body requestBody: RegisterRequest): Call<ResponseBody>

    @POST("user/registerPushNotification")
    fun registerPushNotification(@Header("Authorization") authorization: String, @Body requestBody: PushRegisterRequest): Call<ResponseBody>
}
