/*
 * Function strings equal lowercased constant names; this enum shadows kotlin.Function inside this
 * package.
 */
package com.elsadex.instaxminiplay.analytics

enum class Function(val value: String) {
    REMOTE_SHOOT("remote_shoot"),
    DIRECT_PRINT("direct_print"),
    IMAGE_TRANSFER("image_transfer"),
    SOUND("sound")
}
