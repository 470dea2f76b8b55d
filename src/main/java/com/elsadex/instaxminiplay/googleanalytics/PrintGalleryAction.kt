/*
 * Print-gallery analytics actions, all under PRINT_GALLERY. PREVIEW and DELETE share their action
 * text with the matching SoundChekiAction entries.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class PrintGalleryAction(val gaCategory: String, val gaAction: String) {
    PRINT_IMAGE_RECEIVED(WeldevikAnalyticsScreen.printGalleryCategory, "print_image_received"),
    PREVIEW(WeldevikAnalyticsScreen.printGalleryCategory, "preview"),
    DELETE(WeldevikAnalyticsScreen.printGalleryCategory, "delete");
}
