/*
 * Lists the analytics category groups. Only category is readable as a property; remarks is a
 * constructor argument that is not stored.
 */
package com.elsadex.instaxminiplay.analytics

enum class EventCategory (val category:String, remarks:String){
    SOUND_CHEKI("SoundCheki","sound Cheki screen"),
    LIVE_VIEW("CameraRemote","Live view screen"),
    SHORTCUT("Shortcut","Selected frame will be recorded"),
    DIRECT_PRINT("DirectPrint","Image selection from gallery"),
    SETTINGS("Settings","Setting page actions")
}
