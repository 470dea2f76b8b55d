package com.elsadex.bluetooth.models

import com.elsadex.bluetooth.util.PrinterErrorTypes
import com.elsadex.bluetooth.util.PrinterResults
import com.elsadex.bluetooth.util.ResultCode

/** The printer's state as PRINTER_FUNCTION_INFO, PRINT_HISTORY_INFO and BATTERY_INFO report it. */
class WeldevikPrinterInfo {
    /** Films left. */
    var filmData: Byte = 0
    var statusData: Byte = 0
    /** A PrinterResults value. */
    var resultData: Byte = 0
    /** Seconds the printer still needs for the current print. */
    var printWaitTime: Byte = 0
    /** PrinterErrorTypes bits, read when resultData is ERROR_FLAG. */
    var errorData: Int = 0
    var totalPrintNum: Int = 0
    var totalEjectFCNum: Int = 0
    var batteryPercent: Int = 0

    /** True while the printer is still printing. */
    val printerOperationFlg: Boolean
        get() = PrinterResults.parse(resultData.toInt() and 0xFF) == PrinterResults.PRINTER_PROCESSING

    /** The device result that the printer's state amounts to; printing is PRINTER_BUSY, or OK when isPrinting allows it. */
    fun isPrinterGood(isPrinting: Boolean): ResultCode =
        when (PrinterResults.parse(resultData.toInt() and 0xFF)) {
            PrinterResults.NORMAL_TERMINATION -> ResultCode.OK
            PrinterResults.CAMERA_BACK_DOOR_OPEN -> ResultCode.CAMERA_COVER_OPEN_ERROR
            PrinterResults.NO_FILM_ERROR -> ResultCode.CAMERA_NO_FILM_ERROR
            PrinterResults.PRINTER_PROCESSING -> if (isPrinting) ResultCode.PRINTER_BUSY else ResultCode.NOW_PRINTING_ERROR
            PrinterResults.ERROR_FLAG -> PrinterErrorTypes.parse(errorData).resultCode
            else -> ResultCode.UNKNOWN
        }
}
