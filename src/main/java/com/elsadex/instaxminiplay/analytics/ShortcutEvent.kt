/*
 * Defines one analytics event per shortcut frame button. reportShortcutSelected sends
 * categoryName.category and eventIdGA with the frame name as label, so the three constants differ
 * only in the action; eventId and categoryID are not read there.
 */
package com.elsadex.instaxminiplay.analytics

enum class ShortcutEvent(val categoryName: EventCategory,
                         val categoryID: String,
                         action: String,
                         val eventId: String,
                         val eventIdGA: String) {
    SHORTCUT_BUTTON_FRAME_ONE_SELECTED(
            EventCategory.SHORTCUT,
            "Shortcut",
            "Shortcut button Frame_1 selected",
            "shortcut_frame_1_set",
            "frame_1_set"),
    SHORTCUT_BUTTON_FRAME_TWO_SELECTED(
            EventCategory.SHORTCUT,
            "Shortcut",
            "Shortcut button Frame_2 selected",
            "shortcut_frame_2_set",
            "frame_2_set"),
    SHORTCUT_BUTTON_FRAME_THREE_SELECTED(
            EventCategory.SHORTCUT,
            "Shortcut",
            "Shortcut button Frame_3 selected",
            "shortcut_frame_3_set",
            "frame_3_set")
}
