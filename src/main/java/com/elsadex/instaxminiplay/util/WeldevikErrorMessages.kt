/*
 * Turns a result code from the app.bluetooth layer into a localized message for the user, usually
 * the message text followed by a numeric code in parentheses. The single method first switches on
 * the app-side ResultCode; only WELDEVIK_ERROR goes on to consult the device-reported
 * ProtocolResultCode to pick a more specific message. Callers pass a Context so the strings follow
 * the current locale.
 */
package com.elsadex.instaxminiplay.util

import android.content.Context

import app.bluetooth.ResultCode
import com.elsadex.bluetooth.util.ResultCode as ProtocolResultCode

import com.elsadex.instaxminiLiPlayChina.R

object WeldevikErrorMessages {
    /**
     * Returns the object itself, so callers can reach the same singleton through an instance
     * property.
     */
    val instance: WeldevikErrorMessages get() = this

    /**
     * deviceError is read only when the result code is WELDEVIK_ERROR and is ignored for every other
     * code.
     */
    fun getErrorMessage(context: Context, weldevikErrorCode: ResultCode, deviceError: ProtocolResultCode?): String {
        // For example, CANCELLED yields the cancel_request_error text followed by its code in
        // parentheses, with no space between.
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
            // Two codes are involved here: this outer match names the category and the inner one
            // the device fault, whose code is the one shown.
            ResultCode.WELDEVIK_ERROR -> {
                when (deviceError) {
                    ProtocolResultCode.PRINTER_BUSY -> context.getString(R.string.printer_busy_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.CAMERA_BUSY -> context.getString(R.string.camera_busy_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.PENDING_RESPONSE -> context.getString(R.string.pending_response_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.SID_NOT_SUPPORTED -> context.getString(R.string.invalid_sid_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.PARAMETER_ERROR -> context.getString(R.string.parameter_request_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.SEQUENCE_ERROR -> context.getString(R.string.sequence_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.OTHER_USED_ERROR -> context.getString(R.string.other_used_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.SECURITY_CODE_ERROR -> context.getString(R.string.security_code_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.TIME_OUT_ERROR -> context.getString(R.string.time_out_error) + "(" + deviceError.code + ")"
                    // Power and battery faults each have a separate message, letting the text name
                    // the specific condition.
                    ProtocolResultCode.LOW_POWER_ERROR -> context.getString(R.string.low_power_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.BATTERY_NO_MOUNT_ERROR -> context.getString(R.string.battery_mount_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.BATTERY_OVERHEAT_ERROR -> context.getString(R.string.battery_overheat_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.BATTERY_CHARGE_FAULT_ERROR -> context.getString(R.string.battery_charge_fault_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.FIRMWARE_NO_UPDATE_DATA_ERROR -> context.getString(R.string.firmware_no_update_data_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.FIRMWARE_UPDATE_DATA_ERROR -> context.getString(R.string.firmware_update_data_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.FIRMWARE_UPDATE_DATA_FAILURE_ERROR -> context.getString(R.string.firmware_update_data__fault_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.CAMERA_COVER_OPEN_ERROR -> context.getString(R.string.camera_cover_open_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.CAMERA_NO_FILM_ERROR -> context.getString(R.string.camera_no_film_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.CAMERA_NO_PAPER_ERROR -> context.getString(R.string.camera_no_paper_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.CAMERA_IMAGE_ERROR -> context.getString(R.string.camera_image_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.CAMERA_JAMMED_ERROR -> context.getString(R.string.camera_jammed_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.CAMERA_PRINT_FAULT_ERROR -> context.getString(R.string.camera_print_fail_error) + "(" + deviceError.code + ")"
                    // Memory full, post view print and now printing use the generically named
                    // camera_error_one, two and three resources.
                    ProtocolResultCode.MEMORY_FULL_ERROR -> context.getString(R.string.camera_error_one) + "(" + deviceError.code + ")"
                    ProtocolResultCode.POST_VIEW_PRINT_ERROR -> context.getString(R.string.camera_error_two) + "(" + deviceError.code + ")"
                    // Now printing shows its text without a code, the only listed device code that
                    // omits it.
                    ProtocolResultCode.NOW_PRINTING_ERROR -> context.getString(R.string.camera_error_three)
                    // Software, hardware and mechanical abnormalities each map to their own
                    // resource.
                    ProtocolResultCode.SW_ABNORMALITY_ERROR -> context.getString(R.string.sw_abnormal_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.HW_ABNORMALITY_ERROR -> context.getString(R.string.hw_abnormal_error) + "(" + deviceError.code + ")"
                    ProtocolResultCode.MECHA_ABNORMALITY_ERROR -> context.getString(R.string.mecha_abnormal_error) + "(" + deviceError.code + ")"
                    // UNKNOWN shares the generic weldevik_error text with the else branch but,
                    // unlike it, still appends the device code.
                    ProtocolResultCode.UNKNOWN -> context.getString(R.string.weldevik_error) + "(" + deviceError.code + ")"

                    else -> {
                        // Reached for a null deviceError and for any ProtocolResultCode not listed above;
                        // no code is appended.
                        context.getString(R.string.weldevik_error)
                    }
                }
            }
            else -> "" + context.getString(R.string.weldevik_error) + "(" + weldevikErrorCode.code + ")"
        }
    }
}
