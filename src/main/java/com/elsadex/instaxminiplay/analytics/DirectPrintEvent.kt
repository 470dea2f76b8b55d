/*
 * Lists the direct-print events. AnalyticsTracker sends eventId as the Firebase event name and
 * categoryID as "item_category"; logPrintRequest always uses PRINT_REQUEST.
 */
package com.elsadex.instaxminiplay.analytics

enum class DirectPrintEvent (val categoryName: EventCategory,val categoryID:String, action:String, val eventId:String, val eventIdGA:String ) {
    SELECT_IMAGE_FROM_LIBRARY(EventCategory.DIRECT_PRINT,"DirectPrint","Select image from library", "directprint_image_pick_from_library", "image_pick_from_library"),
    IMAGE_EDIT(EventCategory.DIRECT_PRINT,"DirectPrint","Image edit", "directprint_imageEdit", "imageEdit"),
    PRINT_REQUEST(EventCategory.DIRECT_PRINT,"DirectPrint","PrintRequest", "directprint_print", "print")
}
