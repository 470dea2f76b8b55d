/*
 * Lists the image-download analytics actions, each pairing the image_download category with its
 * own action string.
 */
package com.elsadex.instaxminiplay.googleanalytics

/**
 * Every entry takes its category from WeldevikAnalyticsScreen.imageDownloadCategory, so changing
 * that constant changes all five.
 */
enum class ImageDownload(val gaCategory: String, val gaAction: String) {
    SAVE_WITH_BG_TYPE(WeldevikAnalyticsScreen.imageDownloadCategory, "bg_type"),
    BG_IMAGE_SCALE_ROTATION(WeldevikAnalyticsScreen.imageDownloadCategory, "bg_image_edit"),
    BG_IMAGE_CORRECTION(WeldevikAnalyticsScreen.imageDownloadCategory, "bg_image_correction"),
    BG_IMAGE_FILTER(WeldevikAnalyticsScreen.imageDownloadCategory, "bg_image_filter"),
    BG_COLOR(WeldevikAnalyticsScreen.imageDownloadCategory, "bg_color");
}
