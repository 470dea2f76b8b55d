package com.elsadex.instaxminiplay.util

/**
 * Each entry carries a fixed numeric code, 2101 through 2111 in declaration order. The number in
 * value identifies the error, not the ordinal, so a new entry needs an unused code.
 */
enum class NonFatalErrorCodes(val value: Int) {

    //This error is returned when the maximum number of server retries is reached
    SERVER_MAXIMUM_RETRY_REACHED(2101),

    //This error is returned when a directory could not be made
    DIRECTORY_CREATION_FAILED(2102),

    //This error is returned if the bitmap of the image with the frame was not created
    IMAGE_WITH_FRAME_CREATION_FAILED(2103),

    //This error is returned if the input image is invalid
    INVALID_IMAGE(2104),

    //This error is returned if the image path is not available
    U_CROP_IMAGE_PATH_NOT_AVAILABLE(2105),

    //This error is returned if the Jpeg image size is not available
    SUPPORTED_JPEG_SIZE_NOT_AVAILABLE(2106),

    //Error code added for unsupported print image size
    UNSUPPORTED_PRINT_IMAGE_SIZE(2107),

    //This error is returned when an exception occurs in the camera analytics log
    CAMERA_ANALYTICS_LOG_EXCEPTION(2108),

    //This error is returned when the print file is not found
    PRINT_FILE_NOT_FOUND_EXCEPTION(2109),

    //This error is used generalize input output stream exception
    PRINT_IO_EXCEPTION(2110),

    //This is print image saving to temp folder operation failed returned
    PRINT_IMAGE_SAVING_TO_TEMP_FOLDER_FAILED(2111)

}
