package com.elsadex.instaxminiplay.util

import android.content.Context

import app.bluetooth.ResultCode
import com.elsadex.bluetooth.util.ResultCode as DeviceError

import com.elsadex.instaxminiLiPlayChina.R

/**
 * Maps SDK result codes and device errors to localized text. Most messages carry the numeric code
 * in parentheses, as message + "(" + code + ")".
 */
object WeldevikErrorMessages {
    val instance: WeldevikErrorMessages get() = this

    /**
     * deviceError is read only when the result code is WELDEVIK_ERROR and is ignored for every other
     * code.
     */
    fun getErrorMessage(context: Context, weldevikErrorCode: ResultCode, deviceError: DeviceError?): String {
        return when (weldevikErrorCode) {
            // The ResultCode branches append weldevikErrorCode.code. The device branches below
            // append deviceError.code instead.
            ResultCode.NOT_INITIALIZE -> context.getString(R.string.not_initialised_error) + "(" + weldevikErrorCode.code + ")"
            ResultCode.CONCURRENT_REQUEST -> context.getString(R.string.concurrent_request_error) + "(" + weldevikErrorCode.code + ")"
            ResultCode.CANCELLED -> context.getString(R.string.cancel_request_error) + "(" + weldevikErrorCode.code + ")"
            ResultCode.CONNECTION_LOSE -> context.getString(R.string.connection_lost_error) + "(" + weldevikErrorCode.code + ")"
            ResultCode.INVALID_CHECKSUM -> context.getString(R.string.invalid_checksum_error) + "(" + weldevikErrorCode.code + ")"
            ResultCode.INVALID_RESPONSE -> context.getString(R.string.invalid_response_error) + "(" + weldevikErrorCode.code + ")"
            ResultCode.NOT_SUPPORTED -> context.getString(R.string.not_supported_error) + "(" + weldevikErrorCode.code + ")"
            ResultCode.OPERATION_TIMEOUT -> context.getString(R.string.operation_timeout_error) + "(" + weldevikErrorCode.code + ")"
            ResultCode.WELDEVIK_ERROR -> {
                // A null deviceError reaches the else branch below, which gives the generic
                // message with no code.
                when (deviceError) {
                    DeviceError.PRINTER_BUSY -> context.getString(R.string.printer_busy_error) + "(" + deviceError.code + ")"
                    DeviceError.CAMERA_BUSY -> context.getString(R.string.camera_busy_error) + "(" + deviceError.code + ")"
                    DeviceError.PENDING_RESPONSE -> context.getString(R.string.pending_response_error) + "(" + deviceError.code + ")"
                    DeviceError.SID_NOT_SUPPORTED -> context.getString(R.string.invalid_sid_error) + "(" + deviceError.code + ")"
                    DeviceError.PARAMETER_ERROR -> context.getString(R.string.parameter_request_error) + "(" + deviceError.code + ")"
                    DeviceError.SEQUENCE_ERROR -> context.getString(R.string.sequence_error) + "(" + deviceError.code + ")"
                    DeviceError.OTHER_USED_ERROR -> context.getString(R.string.other_used_error) + "(" + deviceError.code + ")"
                    DeviceError.SECURITY_CODE_ERROR -> context.getString(R.string.security_code_error) + "(" + deviceError.code + ")"
                    DeviceError.TIME_OUT_ERROR -> context.getString(R.string.time_out_error) + "(" + deviceError.code + ")"
                    DeviceError.LOW_POWER_ERROR -> context.getString(R.string.low_power_error) + "(" + deviceError.code + ")"
                    DeviceError.BATTERY_NO_MOUNT_ERROR -> context.getString(R.string.battery_mount_error) + "(" + deviceError.code + ")"
                    DeviceError.BATTERY_OVERHEAT_ERROR -> context.getString(R.string.battery_overheat_error) + "(" + deviceError.code + ")"
                    DeviceError.BATTERY_CHARGE_FAULT_ERROR -> context.getString(R.string.battery_charge_fault_error) + "(" + deviceError.code + ")"
                    DeviceError.FIRMWARE_NO_UPDATE_DATA_ERROR -> context.getString(R.string.firmware_no_update_data_error) + "(" + deviceError.code + ")"
                    DeviceError.FIRMWARE_UPDATE_DATA_ERROR -> context.getString(R.string.firmware_update_data_error) + "(" + deviceError.code + ")"
                    DeviceError.FIRMWARE_UPDATE_DATA_FAILURE_ERROR -> context.getString(R.string.firmware_update_data__fault_error) + "(" + deviceError.code + ")"
                    DeviceError.CAMERA_COVER_OPEN_ERROR -> context.getString(R.string.camera_cover_open_error) + "(" + deviceError.code + ")"
                    DeviceError.CAMERA_NO_FILM_ERROR -> context.getString(R.string.camera_no_film_error) + "(" + deviceError.code + ")"
                    DeviceError.CAMERA_NO_PAPER_ERROR -> context.getString(R.string.camera_no_paper_error) + "(" + deviceError.code + ")"
                    DeviceError.CAMERA_IMAGE_ERROR -> context.getString(R.string.camera_image_error) + "(" + deviceError.code + ")"
                    DeviceError.CAMERA_JAMMED_ERROR -> context.getString(R.string.camera_jammed_error) + "(" + deviceError.code + ")"
                    DeviceError.CAMERA_PRINT_FAULT_ERROR -> context.getString(R.string.camera_print_fail_error) + "(" + deviceError.code + ")"
                    DeviceError.MEMORY_FULL_ERROR -> context.getString(R.string.camera_error_one) + "(" + deviceError.code + ")"
                    DeviceError.POST_VIEW_PRINT_ERROR -> context.getString(R.string.camera_error_two) + "(" + deviceError.code + ")"
                    // This is the only device case whose message has no code suffix.
                    DeviceError.NOW_PRINTING_ERROR -> context.getString(R.string.camera_error_three)
                    DeviceError.SW_ABNORMALITY_ERROR -> context.getString(R.string.sw_abnormal_error) + "(" + deviceError.code + ")"
                    DeviceError.HW_ABNORMALITY_ERROR -> context.getString(R.string.hw_abnormal_error) + "(" + deviceError.code + ")"
                    DeviceError.MECHA_ABNORMALITY_ERROR -> context.getString(R.string.mecha_abnormal_error) + "(" + deviceError.code + ")"
                    // UNKNOWN uses the generic message but still appends its code, unlike the else
                    // branch.
                    DeviceError.UNKNOWN -> context.getString(R.string.weldevik_error) + "(" + deviceError.code + ")"

                    else -> {
                        // Reached for a null deviceError and for any DeviceError not listed above;
                        // no code is appended.
                        context.getString(R.string.weldevik_error)
                    }
                }
            }
            else -> "" + context.getString(R.string.weldevik_error) + "(" + weldevikErrorCode.code + ")"
        }
    }
}
