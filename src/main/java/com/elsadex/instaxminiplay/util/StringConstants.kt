/*
 * Turns an SDK outcome into one localized message string for display. The caller passes the
 * service status and, optionally, the device result code. getErrorString matches the status first
 * and, for WELDEVIK_ERROR, the device code second, then picks a string resource. Most branches
 * then append a numeric code in parentheses. The object holds no state, so calls need no
 * particular order, and the Context is used only to look up string resources.
 */
package com.elsadex.instaxminiplay.util

import android.content.Context
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.instaxminiplay.R

/**
 * Declared as an object, so there is a single instance and no constructor; callers use
 * StringConstants.getErrorString directly.
 */
object StringConstants {

    /**
     * This function is for showing the error messages according to api result codes from SDK
     * @param context context
     * @param weldevikErrorCode retrieve api error from weldevik error code
     * @param deviceErrorCode retrieve api error from device error code
     * @return errorMessage
     */


    fun getErrorString(context: Context, weldevikErrorCode: WeldevikServiceStatus, deviceErrorCode : ResultCode?): String {
        // Only WELDEVIK_ERROR looks at deviceErrorCode; every other status ignores it. Statuses not
        // listed below fall back to the generic weldevik_error text with the status's own errorCode
        // appended.
        val errorMessage = when (weldevikErrorCode) {
            // A nested when on the device code decides the text here. Both a null deviceErrorCode
            // and any ResultCode not listed below end in the inner else.
            WeldevikServiceStatus.WELDEVIK_ERROR -> {
                // When a ResultCode is added to the SDK, it gets the bare weldevik_error text with
                // no code until a branch for it is added here.
                when (deviceErrorCode) {
                    ResultCode.PRINTER_BUSY -> {
                        // Inside a matched branch, deviceErrorCode equals a concrete enum
                        // constant, so the safe call always reaches value. For a value of 7, the
                        // result is the printer_busy_error text followed directly by "(7)", with
                        // no space between them.
                        context.getString(R.string.printer_busy_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.CAMERA_BUSY -> {
                        context.getString(R.string.camera_busy_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.PENDING_RESPONSE -> {
                        context.getString(R.string.pending_response_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.SID_NOT_SUPPORTED -> {
                        context.getString(R.string.invalid_sid_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.PARAMETER_ERROR -> {
                        context.getString(R.string.parameter_request_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.SEQUENCE_ERROR -> {
                        context.getString(R.string.sequence_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.OTHER_USED_ERROR -> {
                        context.getString(R.string.other_used_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.SECURITY_CODE_ERROR -> {
                        context.getString(R.string.security_code_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.TIME_OUT_ERROR -> {
                        context.getString(R.string.time_out_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.LOW_POWER_ERROR -> {
                        context.getString(R.string.low_power_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.BATTERY_NO_MOUNT_ERROR -> {
                        context.getString(R.string.battery_mount_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.BATTERY_OVERHEAT_ERROR -> {
                        context.getString(R.string.battery_overheat_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.BATTERY_CHARGE_FAULT_ERROR -> {
                        context.getString(R.string.battery_charge_fault_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.FIRMWARE_NO_UPDATE_DATA_ERROR -> {
                        context.getString(R.string.firmware_no_update_data_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.FIRMWARE_UPDATE_DATA_ERROR -> {
                        context.getString(R.string.firmware_update_data_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.FIRMWARE_UPDATE_DATA_FAILURE_ERROR -> {
                        context.getString(R.string.firmware_update_data__fault_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.CAMERA_COVER_OPEN_ERROR -> {
                        context.getString(R.string.camera_cover_open_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.CAMERA_NO_FILM_ERROR -> {
                        context.getString(R.string.camera_no_film_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.CAMERA_NO_PAPER_ERROR -> {
                        context.getString(R.string.camera_no_paper_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.CAMERA_IMAGE_ERROR -> {
                        context.getString(R.string.camera_image_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.CAMERA_JAMMED_ERROR -> {
                        context.getString(R.string.camera_jammed_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.CAMERA_PRINT_FAULT_ERROR -> {
                        context.getString(R.string.camera_print_fail_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.MEMORY_FULL_ERROR -> {
                        // MEMORY_FULL_ERROR, POST_VIEW_PRINT_ERROR and NOW_PRINTING_ERROR map to
                        // camera_error_one, camera_error_two and camera_error_three. To change the
                        // wording for these codes, edit those numbered resources rather than ones
                        // named after the codes.
                        context.getString(R.string.camera_error_one) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.POST_VIEW_PRINT_ERROR -> {
                        context.getString(R.string.camera_error_two) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.NOW_PRINTING_ERROR -> {
                        // This is the only listed device code whose message gets no parenthesised
                        // code, so the user sees the camera_error_three text alone.
                        context.getString(R.string.camera_error_three)
                    }
                    ResultCode.SW_ABNORMALITY_ERROR -> {
                        context.getString(R.string.sw_abnormal_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.HW_ABNORMALITY_ERROR -> {
                        context.getString(R.string.hw_abnormal_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    ResultCode.MECHA_ABNORMALITY_ERROR -> {
                        context.getString(R.string.mecha_abnormal_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    // UNKNOWN shares the weldevik_error text with the inner else. It still appends
                    // the device value, so the two cases differ only by the trailing parentheses.
                    ResultCode.UNKNOWN ->{
                        context.getString(R.string.weldevik_error) + "(" + deviceErrorCode?.value + ")"
                    }
                    else -> {
                        // This branch is reached for a null device code or any unlisted one. It
                        // returns the resource text with no parentheses, because there may be no
                        // value to show.
                        context.getString(R.string.weldevik_error)
                    }
                }
            }
            // From here on, the suffix is weldevikErrorCode.code, the status's own code. Any
            // deviceErrorCode passed in is ignored for these statuses, even when it is non-null.
            WeldevikServiceStatus.NOT_INITIALIZE -> {
                context.getString(R.string.not_initialised_error)+ "(" + weldevikErrorCode.code + ")"
            }
            WeldevikServiceStatus.CONCURRENT_REQUEST -> {
                context.getString(R.string.concurrent_request_error) + "(" + weldevikErrorCode.code + ")"
            }
            WeldevikServiceStatus.CANCELLED -> {
                context.getString(R.string.cancel_request_error)+ "(" + weldevikErrorCode.code + ")"
            }
            WeldevikServiceStatus.CONNECTION_LOSE -> {
                context.getString(R.string.connection_lost_error)+ "(" + weldevikErrorCode.code + ")"
            }
            WeldevikServiceStatus.INVALID_CHECKSUM -> {
                context.getString(R.string.invalid_checksum_error)+ "(" + weldevikErrorCode.code + ")"
            }
            WeldevikServiceStatus.INVALID_RESPONSE -> {
                context.getString(R.string.invalid_response_error)+ "(" + weldevikErrorCode.code + ")"
            }
            WeldevikServiceStatus.NOT_SUPPORTED -> {
                context.getString(R.string.not_supported_error)+ "(" + weldevikErrorCode.code + ")"
            }
            WeldevikServiceStatus.OPERATION_TIMEOUT -> {
                context.getString(R.string.operation_timeout_error)+ "(" + weldevikErrorCode.code + ")"
            }

            else -> { context.getString(R.string.weldevik_error)+ "(" + weldevikErrorCode.code + ")" }
        }
        // Every branch of both when expressions yields a String, so callers never receive null.
        // Whether parentheses appear, and whether they hold the device value or the status code,
        // depends only on which branch was taken.
        return errorMessage

    }
}
