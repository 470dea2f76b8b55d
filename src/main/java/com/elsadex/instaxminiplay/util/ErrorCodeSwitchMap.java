/*
 * Builds two lookup tables that turn result-code enum constants into case numbers, each indexed by
 * ordinal and sized from values().length. Two enums share the simple name ResultCode. The imported
 * com.elsadex.bluetooth.util one backs protocolResultCodeMap, and app.bluetooth.ResultCode is
 * written fully qualified for bluetoothResultCodeMap. Constants a table does not list stay 0.
 */
package com.elsadex.instaxminiplay.util;

import com.elsadex.bluetooth.util.ResultCode;

public final class ErrorCodeSwitchMap {
    public static final int[] bluetoothResultCodeMap = new int[app.bluetooth.ResultCode.values().length];
    public static final int[] protocolResultCodeMap = new int[ResultCode.values().length];

    static {
        // Both arrays are already allocated here, because static field initializers run before
        // this block in textual order. Moving the block above the fields would index null arrays.
        protocolResultCodeMap[ResultCode.PRINTER_BUSY.ordinal()] = 1;
        protocolResultCodeMap[ResultCode.CAMERA_BUSY.ordinal()] = 2;
        protocolResultCodeMap[ResultCode.PENDING_RESPONSE.ordinal()] = 3;
        protocolResultCodeMap[ResultCode.SID_NOT_SUPPORTED.ordinal()] = 4;
        protocolResultCodeMap[ResultCode.PARAMETER_ERROR.ordinal()] = 5;
        protocolResultCodeMap[ResultCode.SEQUENCE_ERROR.ordinal()] = 6;
        protocolResultCodeMap[ResultCode.OTHER_USED_ERROR.ordinal()] = 7;
        protocolResultCodeMap[ResultCode.SECURITY_CODE_ERROR.ordinal()] = 8;
        protocolResultCodeMap[ResultCode.TIME_OUT_ERROR.ordinal()] = 9;
        protocolResultCodeMap[ResultCode.LOW_POWER_ERROR.ordinal()] = 10;
        protocolResultCodeMap[ResultCode.BATTERY_NO_MOUNT_ERROR.ordinal()] = 11;
        protocolResultCodeMap[ResultCode.BATTERY_OVERHEAT_ERROR.ordinal()] = 12;
        protocolResultCodeMap[ResultCode.BATTERY_CHARGE_FAULT_ERROR.ordinal()] = 13;
        protocolResultCodeMap[ResultCode.FIRMWARE_NO_UPDATE_DATA_ERROR.ordinal()] = 14;
        protocolResultCodeMap[ResultCode.FIRMWARE_UPDATE_DATA_ERROR.ordinal()] = 15;
        protocolResultCodeMap[ResultCode.FIRMWARE_UPDATE_DATA_FAILURE_ERROR.ordinal()] = 16;
        protocolResultCodeMap[ResultCode.CAMERA_COVER_OPEN_ERROR.ordinal()] = 17;
        protocolResultCodeMap[ResultCode.CAMERA_NO_FILM_ERROR.ordinal()] = 18;
        protocolResultCodeMap[ResultCode.CAMERA_NO_PAPER_ERROR.ordinal()] = 19;
        protocolResultCodeMap[ResultCode.CAMERA_IMAGE_ERROR.ordinal()] = 20;
        protocolResultCodeMap[ResultCode.CAMERA_JAMMED_ERROR.ordinal()] = 21;
        protocolResultCodeMap[ResultCode.CAMERA_PRINT_FAULT_ERROR.ordinal()] = 22;
        protocolResultCodeMap[ResultCode.MEMORY_FULL_ERROR.ordinal()] = 23;
        protocolResultCodeMap[ResultCode.POST_VIEW_PRINT_ERROR.ordinal()] = 24;
        protocolResultCodeMap[ResultCode.NOW_PRINTING_ERROR.ordinal()] = 25;
        protocolResultCodeMap[ResultCode.SW_ABNORMALITY_ERROR.ordinal()] = 26;
        protocolResultCodeMap[ResultCode.HW_ABNORMALITY_ERROR.ordinal()] = 27;
        protocolResultCodeMap[ResultCode.MECHA_ABNORMALITY_ERROR.ordinal()] = 28;
        // UNKNOWN is listed explicitly as 29, which keeps it distinct from constants absent from
        // the table, since those read 0.
        protocolResultCodeMap[ResultCode.UNKNOWN.ordinal()] = 29;
        // This table numbers its constants 1 to 9 independently, so the same number means
        // different codes in the two tables. For example, 1 is PRINTER_BUSY above but
        // NOT_INITIALIZE here.
        bluetoothResultCodeMap[app.bluetooth.ResultCode.NOT_INITIALIZE.ordinal()] = 1;
        bluetoothResultCodeMap[app.bluetooth.ResultCode.CONCURRENT_REQUEST.ordinal()] = 2;
        bluetoothResultCodeMap[app.bluetooth.ResultCode.CANCELLED.ordinal()] = 3;
        bluetoothResultCodeMap[app.bluetooth.ResultCode.CONNECTION_LOSE.ordinal()] = 4;
        bluetoothResultCodeMap[app.bluetooth.ResultCode.INVALID_CHECKSUM.ordinal()] = 5;
        bluetoothResultCodeMap[app.bluetooth.ResultCode.INVALID_RESPONSE.ordinal()] = 6;
        bluetoothResultCodeMap[app.bluetooth.ResultCode.NOT_SUPPORTED.ordinal()] = 7;
        bluetoothResultCodeMap[app.bluetooth.ResultCode.OPERATION_TIMEOUT.ordinal()] = 8;
        bluetoothResultCodeMap[app.bluetooth.ResultCode.WELDEVIK_ERROR.ordinal()] = 9;
    }
}
