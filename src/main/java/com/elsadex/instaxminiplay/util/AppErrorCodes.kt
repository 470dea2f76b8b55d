/*
 * Numeric codes for app-level errors, read through value.
 */
package com.elsadex.instaxminiplay.util

enum class AppErrorCodes(val value: Int) {
    UNSUPPORTED_PRINT_IMAGE_SIZE(0x439)
}
