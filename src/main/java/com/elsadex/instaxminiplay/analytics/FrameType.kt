/*
 * Holds the preset and custom strings, each its constant's name lowercased.
 */
package com.elsadex.instaxminiplay.analytics

enum class FrameType(val value: String){
    PRESET("preset"),
    CUSTOM("custom")
}
