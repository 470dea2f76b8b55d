package com.elsadex.bluetooth.data.request.camera

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.SID

/** Reads the camera's battery type, colour variation and CPU type. */
class AdditionalCameraInfoRequest : Request(SID.ADDITIONAL_CAMERA_INFO)
