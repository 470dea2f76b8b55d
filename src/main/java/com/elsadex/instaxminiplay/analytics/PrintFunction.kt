/*
 * Three print function strings; each also appears in Function, which adds remote_shoot.
 */
package com.elsadex.instaxminiplay.analytics

enum class PrintFunction(val value: String) {
    DIRECT_PRINT("direct_print"),
    SOUND("sound"),
    IMAGE_TRANSFER("image_transfer")
}
