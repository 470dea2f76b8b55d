/*
 * Fetches a raw response body from a URL given per call, not fixed.
 */
package com.elsadex.instaxminiplay.api2

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface FileDownloadApi {
    @GET
    fun downloadFile(@Url fileUrl: String): Call<ResponseBody>
}
