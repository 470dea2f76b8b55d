package com.elsadex.instaxminiplay.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A POJO representing the body parameters sent in a request to register a camera with the server
 */
class RegisterCameraRequest(
    @Expose @SerializedName("cameraId") var cameraId: String?,
    @Expose @SerializedName("firmwareVersion") var firmwareVersion: String?,
    @Expose @SerializedName("country") var country: String?
)
