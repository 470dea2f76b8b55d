package app.camera.liveview

/**
 * Identifies the kind of work an WeldevikTask performs. Each task passes its type to the WeldevikTask
 * constructor.
 */
enum class TaskType {
    WELDEVIK_INFO, PRINTER_INFO, CAMERA_INFO, PRINT_IMAGE_TRANSFER, PRINT_IMAGE, LIVE_VIEW, FRAME_SET, URL_UPLOAD, AXIS_INFO, SET_COLOR, FW_UPDATE, CHANGE_DEVICE_SETTINGS;
}
