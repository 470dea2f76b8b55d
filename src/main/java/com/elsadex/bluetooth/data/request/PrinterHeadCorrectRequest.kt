/*
 * Creates printer head light correction requests: a bare Request that reads the current
 * information, and a PrinterHeadLightCorrectSettingsRequest that carries the red, green and blue
 * intensities to set.
 */
package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.SID

object PrinterHeadCorrectRequest {

    // Get Light Correct Information
    fun getLightCorrectInfoRequest(): Request =
        Request(SID.PRINTER_HEAD_LIGHT_CORRECT_INFO)

    fun setLightCorrectSettingsRequest(rIntensity: Int, gIntensity: Int, bIntensity: Int): Request =
        PrinterHeadLightCorrectSettingsRequest(rIntensity, gIntensity, bIntensity)
}
