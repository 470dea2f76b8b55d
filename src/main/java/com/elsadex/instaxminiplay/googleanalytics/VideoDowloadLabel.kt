package com.elsadex.instaxminiplay.googleanalytics

/**
 * Custom Event Label
 * @param gaLabel String
 * @constructor
 */
enum class VideoDowloadLabel(val gaLabel: String) {
    /**
     * Only the gaLabel strings reach analytics; renaming a constant leaves the reported label
     * unchanged.
     */
    DOWNLOAD_SUCCESS("download_success"),
    CANCEL("cancel"),
    FAIL("fail"),
}
