/*
 * Lists the custom frame creation and deletion events. Only categoryID and eventIdGA are kept as
 * properties; the other constructor arguments are not stored.
 */
package com.elsadex.instaxminiplay.analytics

enum class CustomFrameEvent (categoryName: EventCategory, val categoryID:String, action:String, eventId:String,val eventIdGA:String) {
    CUSTOM_FRAME_CREATION(EventCategory.SHORTCUT,"CustomFrame","creation","","creation"),
    CUSTOM_FRAME_DELETION(EventCategory.SHORTCUT,"CustomFrame","deletion","","deletion")
}
