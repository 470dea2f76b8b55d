/*
 * Holds a camera's battery type, color variant and printer CPU type, which are read-only outside
 * the module and are filled in together from an additional-info response.
 */
package com.elsadex.bluetooth.models.camera

import com.elsadex.bluetooth.data.response.camera.AdditionalCameraInfoResponse
import com.elsadex.bluetooth.util.PrinterCpuType

/**
 * @suppress
 */
class WeldevikAdditionalCameraInfo {

  var batteryType: Byte
    private set
  var colorVariant: Int
    private set
  var cpuType: PrinterCpuType
    private set

  internal constructor() {
    batteryType = 0
    colorVariant = 0
    cpuType = PrinterCpuType.UNKNOWN
  }

  internal fun setColorInfo(info: AdditionalCameraInfoResponse) {
    this.batteryType = info.batteryType
    // The color variation field is converted to Int here, while batteryType keeps its Byte form.
    this.colorVariant = info.colorVariationInformation.toInt()
    this.cpuType = info.printerCpuType
  }
}
