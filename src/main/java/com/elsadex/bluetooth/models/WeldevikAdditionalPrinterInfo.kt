/*
 * Holds printer details copied from two separate response parts, and each setter fills only its
 * own group; fields of a group not yet set keep their zero or false defaults.
 */
package com.elsadex.bluetooth.models

import com.elsadex.bluetooth.data.response.AdditionalPrinterInfoResponse

class WeldevikAdditionalPrinterInfo {
    var totalNumberOfPrintAttempts = 0
        private set
    var batteryType: Byte = 0
        private set
    var colorVariant = 0
        private set
    var withOrWithoutFilmPI = false
        private set
    var batteryVoltage: Short = 0
        private set
    var printerTemperature: Short = 0
        private set

    internal fun setColorInfo(info: AdditionalPrinterInfoResponse.ColorInfo) {
        totalNumberOfPrintAttempts = info.totalNumberOfPrintAttempts
        batteryType = info.batteryType
        colorVariant = info.colorVariationInformation
        // Only the value 1 counts as true, so any other value, such as 2, gives false.
        withOrWithoutFilmPI = info.withOrWithoutFilmPI == 1
    }

    internal fun setVoltageInfo(info: AdditionalPrinterInfoResponse.VoltageInfo) {
        batteryVoltage = info.batteryVoltage
        printerTemperature = info.printerTemperature
    }
}
