package com.elsadex.bluetooth.task

/**
 * Each task passes its kind to BaseTask. SetColorTask and SetColorDoubleTask both use SET_COLOR,
 * and CameraInfoTask uses CAMERA_INFO_ADITIONAL.
 */
enum class TaskType {
    WELDEVIK_INFO,            // Base information of WELDEVIK printer
    PRINTER_INFO,           // Base information of Printer info
    PRINTER_INFO_ADITIONAL,
    CAMERA_INFO,            // Base information of Camera info
    CAMERA_INFO_ADITIONAL,
    PRINT_IMAGE_TRANSFER,   // Image Transfer
    PRINT_IMAGE,            // Print image
    LIVE_VIEW,              // Live view
    FRAME_SET,              // Frame setting
    URL_UPLOAD,             // Upload URL
    AXIS_INFO,              // Axis Information
    SET_COLOR,              // Set LED
    FW_UPDATE,              // FW Update
    CAMERA_LOG,             // Camera log
    CHANGE_DEVICE_SETTINGS,

    // Auto sleep
    AUTO_SLEEP_SETTING,

    // Power ONOFF LED
    POWER_ONOFF_LED_SETTING,

    // AR Setting
    AR_LED_SETTINGS
}
