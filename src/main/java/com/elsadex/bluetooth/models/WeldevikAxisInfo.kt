/*
 * Keeps the device's x, y and z tilt readings, which only setData can change; each stays 0 until
 * an AxisInfoResponse is copied in.
 */
package com.elsadex.bluetooth.models

import com.elsadex.bluetooth.data.response.AxisInfoResponse

/** The device's tilt as XYZ_AXIS_INFO reports it. */
class WeldevikAxisInfo {
    var x: Short = 0
        private set
    var y: Short = 0
        private set
    var z: Short = 0
        private set

    fun setData(response: AxisInfoResponse) {
        x = response.x
        y = response.y
        z = response.z
    }
}
